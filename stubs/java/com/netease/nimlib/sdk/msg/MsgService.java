// Stand-in for the NetEase IM SDK (com.netease.nimlib): P2P messages kept in memory per session
// (session id + SessionTypeEnum), with recent contacts and unread counts.
// Sending stores the message and marks it success while logged in (fail, code 1000, when not);
// messages from other users arrive through NIMClient.deliver, which calls receive here.
package com.netease.nimlib.sdk.msg;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimFuture;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgService {
    /** Passed to setChattingAccount when no session is open. */
    public static final String MSG_CHATTING_ACCOUNT_NONE = "";

    private final Map<String, List<IMMessage>> history = new HashMap<String, List<IMMessage>>();
    private final Map<String, RecentContact> recents = new HashMap<String, RecentContact>();
    private String chattingAccount = MSG_CHATTING_ACCOUNT_NONE;
    private SessionTypeEnum chattingType = SessionTypeEnum.None;
    private MsgAttachmentParser parser;

    MsgService() {
    }

    private static String key(String sessionId, SessionTypeEnum type) {
        return type + "/" + sessionId;
    }

    private MsgServiceObserve observe() {
        return NIMClient.getService(MsgServiceObserve.class);
    }

    /** The open session: its unread count is cleared and stays 0 while it is open. */
    public void setChattingAccount(String account, SessionTypeEnum type) {
        synchronized (this) {
            chattingAccount = account == null ? MSG_CHATTING_ACCOUNT_NONE : account;
            chattingType = type;
        }
        if (!TextUtils.isEmpty(account)) {
            clearUnreadCount(account, type);
        }
    }

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        boolean online = AuthService.currentAccount() != null;
        message.setFromAccount(AuthService.currentAccount());
        message.setTime(System.currentTimeMillis());
        message.setStatus(online ? MsgStatusEnum.success : MsgStatusEnum.fail);
        if (online && message.getAttachment() != null) {
            message.setAttachStatus(AttachStatusEnum.transferred);
        }
        store(message);
        observe().msgStatus.notify(message);
        return online ? NimFuture.<Void>success(null) : NimFuture.<Void>failed(1000);
    }

    /** Stores a message without sending it; with notify, receive-message observers are told of it. */
    public InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        store(message);
        if (notify) {
            observe().receiveMessage.notify(Collections.singletonList(message));
        }
        return NimFuture.success(null);
    }

    /** Internal to the stand-in: a message from another user (see NIMClient.deliver). */
    public void receive(IMMessage message) {
        if (message.getSessionType() == SessionTypeEnum.P2P && !message.getFromAccount().equals(AuthService.currentAccount())) {
            // a P2P message reaches the receiver in the session named after its sender (one the
            // account sent itself, e.g. through the app's server, stays in its session with the receiver)
            message.setSessionId(message.getFromAccount());
        }
        if (message.getMsgType() == MsgTypeEnum.custom && message.getAttachment() != null && parser != null) {
            // as on the wire: the sender's attachment goes out as JSON and is parsed back here
            MsgAttachment parsed = parser.parse(message.getAttachment().toJson(false));
            message.setAttachment(parsed);
        }
        message.setTime(System.currentTimeMillis());
        message.setStatus(MsgStatusEnum.success);
        store(message);
        observe().receiveMessage.notify(Collections.singletonList(message));
    }

    /** Internal to the stand-in: a custom notification from another user (see NIMClient.deliver). */
    public void receive(CustomNotification notification) {
        observe().customNotification.notify(notification);
    }

    private void store(IMMessage message) {
        String key = key(message.getSessionId(), message.getSessionType());
        RecentContact recent;
        synchronized (this) {
            boolean keep = message.getConfig() == null || message.getConfig().enableHistory;
            List<IMMessage> list = history.get(key);
            if (list == null) {
                list = new ArrayList<IMMessage>();
                history.put(key, list);
            }
            if (keep && !containsMessage(list, message)) {
                list.add(message);
            }
            recent = recents.get(key);
            if (recent == null) {
                recent = new RecentContact(message.getSessionId(), message.getSessionType());
                recents.put(key, recent);
            }
            recent.setLastMessage(message);
            boolean counts = message.getConfig() == null || message.getConfig().enableUnreadCount;
            boolean open = message.getSessionId().equals(chattingAccount) && message.getSessionType() == chattingType;
            if (counts && !open && message.getDirect() == MsgDirectionEnum.In) {
                recent.setUnreadCount(recent.getUnreadCount() + 1);
            }
        }
        List<RecentContact> changed = new ArrayList<RecentContact>();
        changed.add(recent);
        observe().recentContact.notify(changed);
    }

    private static boolean containsMessage(List<IMMessage> list, IMMessage message) {
        for (IMMessage m : list) {
            if (m.isTheSame(message)) {
                return true;
            }
        }
        return false;
    }

    /** Keeps a status change (e.g. a burnt message) on the stored message. */
    public void updateIMMessageStatus(IMMessage message) {
        synchronized (this) {
            List<IMMessage> list = history.get(key(message.getSessionId(), message.getSessionType()));
            if (list == null) {
                return;
            }
            for (IMMessage m : list) {
                if (m.isTheSame(message) && m != message) {
                    m.setStatus(message.getStatus());
                    m.setAttachStatus(message.getAttachStatus());
                }
            }
        }
    }

    /** Attachments are local files here: the transfer completes at once and status observers are told. */
    public AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb) {
        message.setAttachStatus(message.getAttachment() == null ? AttachStatusEnum.fail : AttachStatusEnum.transferred);
        updateIMMessageStatus(message);
        observe().msgStatus.notify(message);
        return message.getAttachment() == null ? NimFuture.<Void>failed(404) : NimFuture.<Void>success(null);
    }

    /**
     * Up to limit messages of the anchor's session, older (QUERY_OLD) or newer (QUERY_NEW) than the
     * anchor; an anchor with time 0 stands for now. asc orders the result oldest first.
     */
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        List<IMMessage> result = new ArrayList<IMMessage>();
        synchronized (this) {
            List<IMMessage> list = history.get(key(anchor.getSessionId(), anchor.getSessionType()));
            if (list != null) {
                // a stored anchor counts by its place in the history, an empty one by its time
                int at = -1;
                for (int i = 0; i < list.size() && at < 0; i++) {
                    if (list.get(i).isTheSame(anchor)) {
                        at = i;
                    }
                }
                long time = anchor.getTime() <= 0 ? Long.MAX_VALUE : anchor.getTime();
                if (direction == QueryDirectionEnum.QUERY_OLD) {
                    for (int i = list.size() - 1; i >= 0 && result.size() < limit; i--) {
                        if (at >= 0 ? i < at : list.get(i).getTime() <= time) {
                            result.add(list.get(i));
                        }
                    }
                } else {
                    for (int i = 0; i < list.size() && result.size() < limit; i++) {
                        if (at >= 0 ? i > at : list.get(i).getTime() >= anchor.getTime()) {
                            result.add(list.get(i));
                        }
                    }
                }
            }
        }
        // gathered newest first for QUERY_OLD, oldest first for QUERY_NEW
        if ((direction == QueryDirectionEnum.QUERY_OLD) == asc) {
            Collections.reverse(result);
        }
        return NimFuture.success(result);
    }

    public void deleteChattingHistory(IMMessage message) {
        synchronized (this) {
            List<IMMessage> list = history.get(key(message.getSessionId(), message.getSessionType()));
            if (list != null) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).isTheSame(message)) {
                        list.remove(i);
                    }
                }
            }
        }
    }

    /** Removes every message of the session; its recent contact stays. */
    public void clearChattingHistory(String account, SessionTypeEnum type) {
        synchronized (this) {
            history.remove(key(account, type));
        }
    }

    /** Recent contacts, newest first. */
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        List<RecentContact> result;
        synchronized (this) {
            result = new ArrayList<RecentContact>(recents.values());
        }
        Collections.sort(result, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return NimFuture.success(result);
    }

    public void deleteRecentContact(RecentContact recent) {
        RecentContact removed;
        synchronized (this) {
            removed = recents.remove(key(recent.getContactId(), recent.getSessionType()));
        }
        if (removed != null) {
            observe().recentContactDeleted.notify(removed);
        }
    }

    public void clearUnreadCount(String account, SessionTypeEnum type) {
        RecentContact recent;
        synchronized (this) {
            recent = recents.get(key(account, type));
            if (recent == null || recent.getUnreadCount() == 0) {
                return;
            }
            recent.setUnreadCount(0);
        }
        List<RecentContact> changed = new ArrayList<RecentContact>();
        changed.add(recent);
        observe().recentContact.notify(changed);
    }

    public synchronized int getTotalUnreadCount() {
        int total = 0;
        for (RecentContact recent : recents.values()) {
            total += recent.getUnreadCount();
        }
        return total;
    }
}
