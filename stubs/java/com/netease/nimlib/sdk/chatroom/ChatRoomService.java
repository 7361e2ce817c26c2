// Stand-in for the NetEase IM SDK (com.netease.nimlib): chat rooms kept in memory.
// Entering needs the IM login (else code 1000) and a room id (else 404). On entry the room's status
// observers see CONNECTING, LOGINING, LOGINED and its message observers get the ChatRoomMemberIn
// notification of the user, carrying the entry's notify extension. Sent messages are stamped with the
// sender's entry data (the sender is not told of its own messages); messages of other users arrive through
// NIMClient.deliver, which calls receive here.
package com.netease.nimlib.sdk.chatroom;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimFuture;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ChatRoomService {
    /** The user's own member entry per entered room. */
    private final Map<String, ChatRoomMember> entered = new HashMap<String, ChatRoomMember>();
    private final Map<String, Integer> enterErrors = new HashMap<String, Integer>();

    ChatRoomService() {
    }

    private ChatRoomServiceObserver observe() {
        return NIMClient.getService(ChatRoomServiceObserver.class);
    }

    public AbortableFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
        return enterChatRoomEx(data, 1);
    }

    /** retryCount: how often a failed entry would be tried again; entry here fails only for good. */
    public AbortableFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
        String roomId = data.getRoomId();
        String account = AuthService.currentAccount();
        int error = account == null ? 1000 : TextUtils.isEmpty(roomId) ? 404 : 0;
        synchronized (this) {
            enterErrors.put(roomId, error);
        }
        if (error != 0) {
            return NimFuture.failed(error);
        }
        ChatRoomMember self = new ChatRoomMember();
        self.setAccount(account);
        self.setNick(data.getNick());
        self.setAvatar(data.getAvatar());
        self.setExtension(data.getNotifyExtension());
        self.setMemberType(MemberType.NORMAL);
        synchronized (this) {
            entered.put(roomId, self);
        }
        ChatRoomServiceObserver observe = observe();
        observe.onlineStatus.notify(new ChatRoomStatusChangeData(roomId, StatusCode.CONNECTING));
        observe.onlineStatus.notify(new ChatRoomStatusChangeData(roomId, StatusCode.LOGINING));
        observe.onlineStatus.notify(new ChatRoomStatusChangeData(roomId, StatusCode.LOGINED));
        NimFuture<EnterChatRoomResultData> future = NimFuture.success(new EnterChatRoomResultData(roomId, self));

        ChatRoomMessage notice = new ChatRoomMessage(roomId, MsgTypeEnum.notification);
        notice.setAttachment(new ChatRoomNotificationAttachment(NotificationType.ChatRoomMemberIn,
                Collections.singletonList(account), data.getNotifyExtension()));
        notice.setStatus(MsgStatusEnum.success);
        observe.receiveMessage.notify(Collections.singletonList(notice));
        return future;
    }

    public void exitChatRoom(String roomId) {
        synchronized (this) {
            entered.remove(roomId);
        }
    }

    /** The code the last entry into the room failed with, 0 when it did not fail. */
    public synchronized int getEnterErrorCode(String roomId) {
        Integer code = enterErrors.get(roomId);
        return code == null ? 0 : code;
    }

    /** Fails with 13002 when the user is not in the message's room. */
    public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        ChatRoomMember self;
        synchronized (this) {
            self = entered.get(message.getSessionId());
            if (self != null) {
                message.setFromAccount(self.getAccount());
                message.setChatRoomMessageExtension(new ChatRoomMessageExtension(self.getNick(), self.getAvatar(), self.getExtension()));
                message.setStatus(MsgStatusEnum.success);
            }
        }
        if (self == null) {
            message.setStatus(MsgStatusEnum.fail);
            return NimFuture.failed(13002);
        }
        return NimFuture.success(null);
    }

    /** Internal to the stand-in: a chat room message of another user (see NIMClient.deliver). */
    public void receive(ChatRoomMessage message) {
        synchronized (this) {
            if (!entered.containsKey(message.getSessionId())) {
                return;
            }
            message.setStatus(MsgStatusEnum.success);
        }
        observe().receiveMessage.notify(Collections.singletonList(message));
    }
}
