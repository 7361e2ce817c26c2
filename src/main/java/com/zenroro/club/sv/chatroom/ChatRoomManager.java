package com.zenroro.club.sv.chatroom;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.Event;
import com.zenroro.club.sv.bean.RoomAdmins;
import com.zenroro.club.sv.bean.RoomBox;
import com.zenroro.club.sv.bean.RoomHonor;
import com.zenroro.club.sv.bean.RoomLevelUpTips;
import com.zenroro.club.sv.bean.WeekStar;
import com.zenroro.club.sv.bean.http.RoomGetMsgResponse;
import com.zenroro.club.sv.bean.http.RoomOnlineListResponse;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.room.bean.RichMessage;
import com.zenroro.club.sv.room.chat.RoomSession;
import com.zenroro.club.sv.room.g.PhoneStateObserver;
import com.zenroro.club.sv.room.ksyfloat.KSYFloatingPlayer;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ChatRoomManager {
    private AbortableFuture<EnterChatRoomResultData> enterFuture;
    private ChatRoomListener listener;
    private Context context;
    private Deque<List<ChatRoomMessage>> pendingMessages = new LinkedList();
    private DispatchThread dispatchThread;
    private boolean polling;
    private PollThread pollThread;
    private Handler handler;
    private int pollIntervalSeconds;
    private long lastMsgId;
    private Runnable fetchTask = new Runnable() {
        public void run() {
            ChatRoomManager.this.fetchMessages();
        }
    };
    private Observer<List<ChatRoomMessage>> messageObserver = new Observer<List<ChatRoomMessage>>() {
        public void onEvent(List<ChatRoomMessage> chatRoomMessages) {
            this.onMessagesReceived(chatRoomMessages);
        }

        public void onMessagesReceived(List<ChatRoomMessage> chatRoomMessages) {
            if (ChatRoomManager.this.dispatchThread != null) {
                ChatRoomManager.this.dispatchThread.enqueueMessages(chatRoomMessages);
            }

        }
    };
    private Observer<ChatRoomStatusChangeData> statusObserver = new Observer<ChatRoomStatusChangeData>() {
        public void onEvent(ChatRoomStatusChangeData chatRoomStatusChangeData) {
            this.onOnlineStatusChanged(chatRoomStatusChangeData);
        }

        public void onOnlineStatusChanged(ChatRoomStatusChangeData data) {
            if (data.roomId.equals(RoomSession.getInstance().getChatRoomId())) {
                AppLogger.getInstance().debug("chat room online status changed to " + data.status.name());
                if (!RoomSession.getInstance().isFloatingShown() && ChatRoomManager.this.listener != null) {
                    ChatRoomManager.this.listener.onStatusChanged(data);
                }
            }

        }
    };
    private Observer<ChatRoomKickOutEvent> kickOutObserver = new Observer<ChatRoomKickOutEvent>() {
        public void onEvent(ChatRoomKickOutEvent chatRoomKickOutEvent) {
            this.onKickOutReceived(chatRoomKickOutEvent);
        }

        public void onKickOutReceived(ChatRoomKickOutEvent event) {
            AppLogger.getInstance().debug("kickOutObserver:" + event.getReason() + ",context:" + ChatRoomManager.this.context);
            if (!RoomSession.getInstance().isFloatingShown()) {
                if (ChatRoomManager.this.listener != null) {
                    ChatRoomManager.this.listener.onKickedOut(event);
                }
            } else if (event.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID) {
                if (ChatRoomManager.this.context != null) {
                    CommonUtils.showToast(ChatRoomManager.this.context, "直播已结束");
                    RoomSession.getInstance().release(ChatRoomManager.this.context);
                }

            }
        }
    };
    private Observer<Integer> floatObserver = new Observer<Integer>() {
        public void onEvent(Integer integer) {
            this.onFloatEvent(integer);
        }

        public void onFloatEvent(Integer event) {
            if (!RoomSession.getInstance().isFloatingShown()) {
                if (ChatRoomManager.this.listener != null) {
                    ChatRoomManager.this.listener.onFloatStateChanged(event);
                }
            } else if (event.intValue() == 0) {
                KSYFloatingPlayer.getInstance().stop2();
            } else if (event.intValue() == 1) {
                KSYFloatingPlayer.getInstance().start3(null);
            }

        }
    };

    public static ChatRoomManager getInstance() {
        return ChatRoomManager.SingletonHolder.INSTANCE;
    }

    public void enterRoom(int sex, int level, String appface, String nickname, int score, String levelBgColor, ChatRoomUserInfoResponse.EffectRank rank, RoomHonor honor, int car, int effect, String royalMsg, int sort) {
        if (this.pollThread != null) {
            this.pollThread.setRunning(false);
        }

        this.pollThread = null;
        if (this.handler != null) {
            this.handler.removeCallbacks(this.fetchTask);
        }

        this.polling = false;
        if (this.enterFuture != null) {
            this.enterFuture.abort();
            this.enterFuture = null;
        }

        EnterChatRoomData data = new EnterChatRoomData(RoomSession.getInstance().getChatRoomId());
        Map<String, Object> map = new HashMap();
        map.put("sex", "" + sex);
        map.put("level", "" + level);
        map.put("robot", "0");
        map.put("nickname", nickname);
        map.put("appface", appface);
        map.put("score", "" + score);
        map.put("levelBgColor", levelBgColor);
        if (rank != null) {
            map.put("in_rank", rank.getRank());
            map.put("in_tips", rank.getTips());
            map.put("in_bg_type", rank.getBgType());
        }

        if (honor != null && honor.getRoom() != null) {
            map.put("honor", (new Gson()).toJson(honor.getRoom()));
        }

        if (honor != null) {
            map.put("honor_new", (new Gson()).toJson(honor));
        }

        map.put("car", "" + car);
        map.put("effect", "" + effect);
        map.put("royal_msg", royalMsg);
        map.put("sort", "" + sort);
        data.setNotifyExtension(map);
        data.setNick(SessionInfo.getInstance().getNickname());
        data.setAvatar(SessionInfo.getInstance().getAvatar());
        this.enterFuture = NIMClient.getService(ChatRoomService.class).enterChatRoomEx(data, 5);
        this.enterFuture.setCallback(new RequestCallback<EnterChatRoomResultData>() {
            public void onSuccess(EnterChatRoomResultData enterChatRoomResultData) {
                this.onEnterCallbackSuccess(enterChatRoomResultData);
            }

            public void onEnterCallbackSuccess(EnterChatRoomResultData data) {
                AppLogger.getInstance().error("enterChatRoom---success");
                ChatRoomManager.this.enterFuture = null;
                if (ChatRoomManager.this.listener != null) {
                    ChatRoomManager.this.listener.onEnterSucceeded(data);
                }

            }

            public void onFailed(int code) {
                AppLogger.getInstance().error("enterChatRoom---enter chat room failed, callback code=" + code);
                ChatRoomManager.this.enterFuture = null;
                if (ChatRoomManager.this.listener != null) {
                    ChatRoomManager.this.listener.onCountChanged(code);
                }

            }

            public void onException(Throwable exception) {
                AppLogger.getInstance().error("enter chat room exception, e=" + exception.getMessage());
                ChatRoomManager.this.enterFuture = null;
                if (ChatRoomManager.this.listener != null) {
                    ChatRoomManager.this.listener.onEnterFailedWithError(exception);
                }

            }
        });
    }

    public void exitRoom() {
        NIMClient.getService(ChatRoomService.class).exitChatRoom(RoomSession.getInstance().getChatRoomId());
        RoomSession.getInstance().reset();
        this.release();
    }

    private void resetState() {
        this.listener = null;
        this.pendingMessages.clear();
    }

    public void start(Context context) {
        this.release();
        this.context = context;
        this.registerObservers(true);
        this.dispatchThread = new DispatchThread();
        this.dispatchThread.setRunning(true);
        this.dispatchThread.start();
    }

    private void release() {
        this.context = null;
        if (this.polling) {
            if (this.pollThread != null) {
                this.pollThread.setRunning(false);
            }

            this.pollThread = null;
            if (this.handler != null) {
                this.handler.removeCallbacks(this.fetchTask);
            }

            this.handler = null;
            this.polling = false;
        }

        this.registerObservers(false);
        if (this.dispatchThread != null) {
            this.dispatchThread.setRunning(false);
        }

        this.dispatchThread = null;
        this.resetState();

    }

    public void startPolling(int interval) {
        this.polling = true;
        this.pollIntervalSeconds = interval;
        this.handler = new Handler();
        this.pollThread = new PollThread();
        this.pollThread.setRunning(true);
        this.pollThread.start();
    }

    public boolean isPolling() {
        return this.polling;
    }

    private void fetchMessages() {
        ApiClient.get(UrlConfig.getRoomMsgUrl() + "/" + RoomSession.getInstance().getRoomId(), new RequestParams(), new JsonResponseHandler(RoomGetMsgResponse.class) {
            public void onSuccess(HttpBaseResponse baseResponse) {
                if (baseResponse.getResult() == 1) {
                    RoomGetMsgResponse response = (RoomGetMsgResponse)baseResponse;
                    if (response.getData() != null && response.getData().size() > 0 && ChatRoomManager.this.pollThread != null) {
                        ChatRoomManager.this.pollThread.enqueuePollMessages(response.getData());
                    }
                }

            }

            public void onFailure(Throwable e) {
            }
        });
    }

    private void handlePollMessage(RoomGetMsgResponse.RoomGetMsg message) {
        String honor;
        RoomHonor roomHonor;
        if (message.getCustom() == 0) {
            if (message.getExt() != null) {
                honor = message.getExt().getHonor();
                roomHonor = null;

                try {
                    roomHonor = (new Gson()).fromJson(honor, RoomHonor.class);
                } catch (Exception e) {
                }

                if (message.getExt().getType() == 4) {
                    if (this.listener != null) {
                        this.listener.onSuperUserEntered(message.getFuid(), message.getAttach(), 2, "", 0, 0, null, 0, 0, 0, 0);
                    }
                } else if (message.getExt().getType() != 5) {
                    if (message.getExt().getType() == 6) {
                        if (!message.getFuid().equals("" + SessionInfo.getInstance().getUid())) {
                            if (this.listener != null) {
                                this.listener.onSuperUserEntered(message.getFuid(), message.getAttach(), 0, message.getExt().getNickname(), message.getExt().getSex(), message.getExt().getLevel(), roomHonor, message.getExt().getCostlevel(), message.getExt().getRcostlevel(), message.getExt().getMystery(), 0);
                            }
                        }
                    } else if (message.getExt().getType() == 8) {
                        if (this.listener != null) {
                            this.listener.onUserEnteredBrief(message.getExt().getUid(), message.getExt().getNickname(), message.getExt().getSex(), message.getExt().getLevel(), roomHonor, message.getExt().getCostlevel(), message.getExt().getRcostlevel(), message.getExt().getMystery());
                        }
                    } else if (message.getExt().getType() == 9) {
                        if (this.listener != null) {
                            this.listener.onChatMessage(message.getFuid(), message.getAttach());
                        }
                    } else if (message.getExt().getType() == 10) {
                        if (this.listener != null) {
                            this.listener.onCommandMessage(message.getFuid(), message.getAttach());
                        }
                    } else if (message.getExt().getType() == 11) {
                        if (this.listener != null) {
                            this.listener.onBroadcastText(message.getAttach());
                        }
                    } else if (message.getExt().getType() == 23) {
                        if (this.listener != null) {
                            this.listener.onRichTextMessage(message.getExt().getCtype(), message.getExt().getRoomid(), message.getExt().getRichText(), message.getExt().getAppface(), "" + message.getExt().getGiftId(), message.getFuid());
                        }
                    } else {
                        if (message.getExt().getType() == 14) {
                            try {
                                String data = message.getExt().getData();
                                RoomOnlineListResponse.RoomOnlineInfo msg = (new Gson()).fromJson(data, RoomOnlineListResponse.RoomOnlineInfo.class);
                                if (this.listener != null) {
                                    this.listener.onOnlineListUpdated(msg);
                                }
                            } catch (Exception e) {
                            }
                        } else if (message.getExt().getType() == 15) {
                            try {
                                String data = message.getExt().getData();
                                RoomAdmins msg = (new Gson()).fromJson(data, RoomAdmins.class);
                                if (this.listener != null) {
                                    this.listener.onAdminsUpdated(msg.getAdmins());
                                }
                            } catch (Exception e) {
                            }
                        } else if (message.getExt().getType() == 16) {
                            try {
                                String data = message.getExt().getData();
                                HttpBaseResponse msg = (new Gson()).fromJson(data, HttpBaseResponse.class);
                                if (this.listener != null) {
                                    this.listener.onErrorMessage(msg.getMsg());
                                }
                            } catch (Exception e) {
                            }
                        } else if (message.getExt().getType() == 18) {
                            try {
                                if (this.listener != null) {
                                    this.listener.onNicknameChanged(message.getExt().getUid(), message.getExt().getNickname());
                                }
                            } catch (Exception e) {
                            }
                        } else if (message.getExt().getType() == 19) {
                            try {
                                String data = message.getExt().getData();
                                RoomLevelUpTips msg = (new Gson()).fromJson(data, RoomLevelUpTips.class);
                                if (this.listener != null) {
                                    this.listener.onLevelUpTips(msg);
                                }
                            } catch (Exception e) {
                            }
                        } else if (message.getExt().getType() == 20) {
                            try {
                                String data = message.getExt().getData();
                                WeekStar weekStar = (new Gson()).fromJson(data, WeekStar.class);
                                if (this.listener != null) {
                                    this.listener.onWeekStar(weekStar);
                                }
                            } catch (Exception e) {
                            }
                        } else if (message.getExt().getType() == 21) {
                            if (this.listener != null) {
                                this.listener.onPlayerReset();
                            }
                        } else if (message.getExt().getType() == 22) {
                            try {
                                String data = message.getExt().getData();
                                Event event = (new Gson()).fromJson(data, Event.class);
                                if (this.listener != null) {
                                    this.listener.onEventReceived(event);
                                }
                            } catch (Exception e) {
                            }
                        } else if (message.getExt().getType() == 25) {
                            try {
                                String data = message.getExt().getData();
                                ChatRoomUserInfoResponse.ChatRoomUserInfo userInfo = (new Gson()).fromJson(data, ChatRoomUserInfoResponse.ChatRoomUserInfo.class);
                                userInfo.setUid(message.getFuid());
                                if (this.listener != null) {
                                    this.listener.onUserInfoUpdated(userInfo);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                } else if (!message.getFuid().equals("" + SessionInfo.getInstance().getUid())) {
                    if (this.listener != null) {
                        this.listener.onSuperUserEntered(message.getFuid(), message.getAttach(), 1, message.getExt().getNickname(), message.getExt().getSex(), message.getExt().getLevel(), roomHonor, message.getExt().getCostlevel(), message.getExt().getRcostlevel(), message.getExt().getMystery(), message.getExt().getSuper_dan());
                    }
                }
            }
        } else if (message.getCustom() == 1 && !message.getFuid().equals("" + SessionInfo.getInstance().getUid()) && message.getExt() != null) {
            honor = message.getExt().getHonor();
            roomHonor = null;

            try {
                roomHonor = (new Gson()).fromJson(honor, RoomHonor.class);
            } catch (Exception e) {
            }

            if (message.getExt().getType() == 1) {
                if (this.listener != null) {
                    this.listener.onUserEntered(message.getFuid(), message.getExt().getNickname(), 0, message.getExt().getSex(), message.getExt().getLevel(), roomHonor, message.getExt().getCostlevel(), message.getExt().getRcostlevel(), message.getExt().getMystery());
                }
            } else {
                if (message.getExt().getType() == 2) {
                    if (this.listener != null) {
                        this.listener.onGiftSent(message.getFuid(), message.getExt().getUid(), message.getExt().getNickname(), message.getExt().getAppface(), message.getExt().getGiftId(), message.getExt().getGiftNum(), message.getExt().getRepeatNum(), message.getExt().getHistoryBeanNum(), message.getExt().getMultiple(), message.getExt().getWinCoin(), message.getExt().getGiftName(), message.getExt().getSex(), message.getExt().getLevel(), message.getExt().getShow(), message.getExt().getScore(), message.getExt().getTreasure(), roomHonor, message.getExt().getCostlevel(), message.getExt().getRcostlevel(), message.getExt().getRocketExpire(), message.getExt().getMystery(), message.getExt().getSort());
                    }
                } else if (message.getExt().getType() == 3) {
                    if (this.listener != null) {
                        this.listener.onUserEntered(message.getFuid(), message.getExt().getNickname(), message.getExt().getRealLike(), message.getExt().getSex(), message.getExt().getLevel(), roomHonor, message.getExt().getCostlevel(), message.getExt().getRcostlevel(), message.getExt().getMystery());
                    }
                } else if (message.getExt().getType() == 4) {
                    if (this.listener != null) {
                        this.listener.onRoomRefresh();
                    }
                }
            }
        }

    }

    public synchronized void registerObservers(boolean register) {
        synchronized(ChatRoomManager.class) {
            NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(this.statusObserver, register);
            NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(this.kickOutObserver, register);
            PhoneStateObserver.getInstance().observeAutoHangUpForLocalPhone(this.floatObserver, register);
            NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(this.messageObserver, register);
        }
    }

    public void onReceiveMessages(List<ChatRoomMessage> chatRoomMessages) {
        if (chatRoomMessages != null && !chatRoomMessages.isEmpty()) {
            try {
                long current = System.currentTimeMillis();

                for (ChatRoomMessage message : chatRoomMessages) {
                    current = System.currentTimeMillis();
                    if (message == null) {
                        AppLogger.getInstance().error("receive chat room message null");
                    } else {
                        try {
                            AppLogger.getInstance().debug("incomingChatRoomMsg-->type:" + message.getMsgType() + ",content:" + message.getContent());
                            AppLogger.getInstance().debug("incomingChatRoomMsg-->getChatRoomMessageExtension--nick:" + message.getChatRoomMessageExtension().getSenderNick());
                            AppLogger.getInstance().debug("incomingChatRoomMsg-->getChatRoomMessageExtension--avatar:" + message.getChatRoomMessageExtension().getSenderAvatar());
                            AppLogger.getInstance().debug("incomingChatRoomMsg-->getChatRoomMessageExtension--extention:" + message.getChatRoomMessageExtension().getSenderExtension());
                            if (message.getMsgType() == MsgTypeEnum.text) {
                                this.handleTextMessage(message);
                            } else if (message.getMsgType() == MsgTypeEnum.notification) {
                                this.handleNotification(message);
                            } else if (message.getMsgType() == MsgTypeEnum.custom) {
                                if (!message.getFromAccount().equals("" + SessionInfo.getInstance().getUid())) {
                                    this.handleCustomMessage(message);
                                }
                            }
                        } catch (Exception e) {
                            AppLogger.getInstance().logException(e);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

    }

    private void handleNotification(ChatRoomMessage message) {
        if (message.getAttachment() != null) {
            String roomId = message.getSessionId();
            ChatRoomNotificationAttachment notification = (ChatRoomNotificationAttachment)message.getAttachment();
            AppLogger.getInstance().debug("handleNotification-->NotificationType:" + notification.getType());
            AppLogger.getInstance().debug("handleNotification-->ChatRoomNotificationAttachment--extention:" + notification.getExtension());
            List<String> targets = notification.getTargets();
            AppLogger.getInstance().debug("handleNotification-->targets:" + targets);
            if (targets != null) {
                for (String target : targets) {
                    ChatRoomMember member = new ChatRoomMember();
                    member.setAccount(target);
                    member.setExtension(notification.getExtension());
                    if (notification.getExtension() != null) {
                        if (!TextUtils.isEmpty((String)notification.getExtension().get("nickname"))) {
                            member.setNick((String)notification.getExtension().get("nickname"));
                        }

                        if (!TextUtils.isEmpty((String)notification.getExtension().get("appface"))) {
                            member.setAvatar((String)notification.getExtension().get("appface"));
                        }
                    }

                    this.handleMemberChanged(message, notification.getType(), member);
                }
            }
        }

    }

    private void handleMemberChanged(ChatRoomMessage message, NotificationType type, ChatRoomMember member) {
        AppLogger.getInstance().debug("handleMemberChanged-->member:" + member);
        if (member != null) {
            switch(type) {
                case ChatRoomMemberIn:
                    if (RoomSession.getInstance().isFloatingShown()) {
                        RoomSession.getInstance().addChatMessage(message);
                    } else if (this.listener != null) {
                        this.listener.onMemberEntered(member);
                    }
                    break;
                case ChatRoomMemberExit:
                    if (RoomSession.getInstance().isFloatingShown()) {
                        RoomSession.getInstance().addChatMessage(message);
                    } else if (this.listener != null) {
                        this.listener.onMemberExited(member);
                    }
                    break;
                case ChatRoomManagerAdd:
                    if (RoomSession.getInstance().isFloatingShown()) {
                        RoomSession.getInstance().addChatMessage(message);
                    } else {
                        member.setMemberType(MemberType.ADMIN);
                        if (this.listener != null) {
                            this.listener.onManagerAdded(member);
                        }
                    }
                    break;
                case ChatRoomManagerRemove:
                    if (RoomSession.getInstance().isFloatingShown()) {
                        RoomSession.getInstance().addChatMessage(message);
                    } else {
                        member.setMemberType(MemberType.NORMAL);
                        if (this.listener != null) {
                            this.listener.onManagerRemoved(member);
                        }
                    }
                    break;
                case ChatRoomMemberBlackAdd:
                    if (RoomSession.getInstance().isFloatingShown()) {
                        RoomSession.getInstance().addChatMessage(message);
                    } else {
                        member.setInBlackList(true);
                        if (this.listener != null) {
                            this.listener.onBlacklistAdded(member);
                        }
                    }
                    break;
                case ChatRoomMemberBlackRemove:
                    if (RoomSession.getInstance().isFloatingShown()) {
                        RoomSession.getInstance().addChatMessage(message);
                    } else {
                        member.setInBlackList(false);
                        if (this.listener != null) {
                            this.listener.onBlacklistRemoved(member);
                        }
                    }
                    break;
                case ChatRoomMemberMuteAdd:
                    member.setMuted(true);
                    break;
                case ChatRoomMemberMuteRemove:
                    member.setMuted(false);
                    member.setMemberType(MemberType.GUEST);
                    break;
                case ChatRoomCommonAdd:
                    member.setMemberType(MemberType.NORMAL);
                    break;
                case ChatRoomCommonRemove:
                    member.setMemberType(MemberType.GUEST);
            }
        }

    }

    private void handleTextMessage(ChatRoomMessage message) {
        Map<String, Object> senderExtension = message.getRemoteExtension();
        AppLogger.getInstance().debug("handleTextMessage----senderExtension:" + senderExtension);
        if (senderExtension != null) {
            int size = senderExtension.size();

            try {
                if (size > 0) {
                    int type = (Integer)senderExtension.get("type");
                    // types 2, 3 and 7 are not handled as text messages
                    if (type != 2 && type != 3) {

                        String fromAccount;
                        if (type == 4) {
                            if (RoomSession.getInstance().isFloatingShown()) {
                                RoomSession.getInstance().addChatMessage(message);
                            } else if (this.listener != null) {
                                this.listener.onSuperUserEntered(message.getFromAccount(), message.getContent(), 2, "", 0, 0, null, 0, 0, 0, 0);
                            }
                        } else {
                            String nickname;
                            int sex;
                            int level;
                            String honor;
                            RoomHonor roomHonor;
                            int costlevel;
                            int rcostlevel;
                            int mystery;
                            int super_Dan;
                            if (type == 5) {
                                fromAccount = message.getFromAccount();
                                if (!fromAccount.equals("" + SessionInfo.getInstance().getUid())) {
                                    if (RoomSession.getInstance().isFloatingShown()) {
                                        RoomSession.getInstance().addChatMessage(message);
                                    } else {
                                        sex = (Integer)senderExtension.get("sex");
                                        level = (Integer)senderExtension.get("level");
                                        nickname = (String)senderExtension.get("nickname");
                                        honor = (String)senderExtension.get("honor");

                                        try {
                                            costlevel = (Integer)senderExtension.get("costlevel");
                                        } catch (Exception e) {
                                            costlevel = 0;
                                        }

                                        try {
                                            rcostlevel = (Integer)senderExtension.get("rcostlevel");
                                        } catch (Exception e) {
                                            rcostlevel = 0;
                                        }

                                        try {
                                            mystery = (Integer)senderExtension.get("mystery");
                                        } catch (Exception e) {
                                            mystery = 0;
                                        }

                                        try {
                                            super_Dan = (Integer)senderExtension.get("super_dan");
                                        } catch (Exception e) {
                                            super_Dan = 0;
                                        }

                                        roomHonor = (new Gson()).fromJson(honor, RoomHonor.class);
                                        if (this.listener != null) {
                                            this.listener.onSuperUserEntered(message.getFromAccount(), message.getContent(), 1, nickname, sex, level, roomHonor, costlevel, rcostlevel, mystery, super_Dan);
                                        }
                                    }
                                }
                            } else if (type == 6) {
                                fromAccount = message.getFromAccount();
                                if (!fromAccount.equals("" + SessionInfo.getInstance().getUid())) {
                                    if (RoomSession.getInstance().isFloatingShown()) {
                                        RoomSession.getInstance().addChatMessage(message);
                                    } else {
                                        sex = (Integer)senderExtension.get("sex");
                                        level = (Integer)senderExtension.get("level");
                                        nickname = (String)senderExtension.get("nickname");

                                        try {
                                            costlevel = (Integer)senderExtension.get("costlevel");
                                        } catch (Exception e) {
                                            costlevel = 0;
                                        }

                                        try {
                                            rcostlevel = (Integer)senderExtension.get("rcostlevel");
                                        } catch (Exception e) {
                                            rcostlevel = 0;
                                        }

                                        honor = (String)senderExtension.get("honor");
                                        roomHonor = (new Gson()).fromJson(honor, RoomHonor.class);

                                        try {
                                            mystery = (Integer)senderExtension.get("mystery");
                                        } catch (Exception e) {
                                            mystery = 0;
                                        }

                                        if (this.listener != null) {
                                            this.listener.onSuperUserEntered(message.getFromAccount(), message.getContent(), 0, nickname, sex, level, roomHonor, costlevel, rcostlevel, mystery, 0);
                                        }
                                    }
                                }
                            } else if (type != 7) {
                                if (type == 8) {
                                    if (RoomSession.getInstance().isFloatingShown()) {
                                        RoomSession.getInstance().addChatMessage(message);
                                    } else {
                                        sex = (Integer)senderExtension.get("sex");
                                        level = (Integer)senderExtension.get("level");
                                        String senderUid = "" + senderExtension.get("uid");
                                        nickname = (String)senderExtension.get("nickname");

                                        try {
                                            costlevel = (Integer)senderExtension.get("costlevel");
                                        } catch (Exception e) {
                                            costlevel = 0;
                                        }

                                        try {
                                            rcostlevel = (Integer)senderExtension.get("rcostlevel");
                                        } catch (Exception e) {
                                            rcostlevel = 0;
                                        }

                                        honor = (String)senderExtension.get("honor");
                                        roomHonor = (new Gson()).fromJson(honor, RoomHonor.class);

                                        try {
                                            mystery = (Integer)senderExtension.get("mystery");
                                        } catch (Exception e) {
                                            mystery = 0;
                                        }

                                        if (this.listener != null) {
                                            this.listener.onUserEnteredBrief(senderUid, nickname, sex, level, roomHonor, costlevel, rcostlevel, mystery);
                                        }
                                    }
                                } else if (type == 9) {
                                    if (RoomSession.getInstance().isFloatingShown()) {
                                        RoomSession.getInstance().addChatMessage(message);
                                    } else if (this.listener != null) {
                                        this.listener.onChatMessage(message.getFromAccount(), message.getContent());
                                    }
                                } else if (type == 10) {
                                    if (RoomSession.getInstance().isFloatingShown()) {
                                        KSYFloatingPlayer.getInstance().reload(null);
                                        if (RoomSession.getInstance().getFloatingWindow().getPlaySurface() != null) {
                                            KSYFloatingPlayer.getInstance().getPlayer().setSurface(null);
                                            KSYFloatingPlayer.getInstance().getPlayer().setSurface(RoomSession.getInstance().getFloatingWindow().getPlaySurface());
                                        }
                                    } else if (this.listener != null) {
                                        this.listener.onCommandMessage(message.getFromAccount(), message.getContent());
                                    }
                                } else if (type == 11) {
                                    if (RoomSession.getInstance().isFloatingShown()) {
                                        RoomSession.getInstance().addChatMessage(message);
                                    } else if (this.listener != null) {
                                        this.listener.onBroadcastText(message.getContent());
                                    }
                                } else {
                                    Iterator iterator;
                                    Map map;
                                    String type_value;
                                    String content_value;
                                    String color_value;
                                    if (type == 23) {
                                        fromAccount = message.getFromAccount();
                                        if (!fromAccount.equals("" + SessionInfo.getInstance().getUid())) {
                                            if (RoomSession.getInstance().isFloatingShown()) {
                                                RoomSession.getInstance().addChatMessage(message);
                                            } else {
                                                int ctype = (Integer)senderExtension.get("ctype");
                                                String room_id = "" + senderExtension.get("roomid");
                                                List<Map<String, String>> richText = (List)senderExtension.get("richText");
                                                List<RichMessage> messages = new ArrayList();
                                                String appface = null;
                                                String giftId = null;
                                                String sendUid = null;
                                                iterator = richText.iterator();

                                                // appface, giftid and senduid entries are metadata; the rest are text parts
                                                while (iterator.hasNext()) {
                                                    map = (Map) iterator.next();
                                                    type_value = (String) map.get("type");
                                                    content_value = (String) map.get("content");
                                                    color_value = (String) map.get("color");
                                                    if (type_value.equals("appface")) {
                                                        appface = content_value;
                                                    } else if (type_value.equals("giftid")) {
                                                        giftId = content_value;
                                                    } else if (type_value.equals("senduid")) {
                                                        sendUid = content_value;
                                                    } else {
                                                        RichMessage msg = new RichMessage();
                                                        msg.setType(type_value);
                                                        msg.setContent(content_value);
                                                        msg.setColor(color_value);
                                                        messages.add(msg);
                                                    }
                                                }

                                                if (this.listener != null) {
                                                    this.listener.onRichTextMessage(ctype, room_id, messages, appface, giftId, sendUid);
                                                }
                                            }
                                        }
                                    } else {
                                        if (type == 14) {
                                            if (RoomSession.getInstance().isFloatingShown()) {
                                                RoomSession.getInstance().addChatMessage(message);
                                            } else {
                                                String data = senderExtension.get("data").toString();
                                                RoomOnlineListResponse.RoomOnlineInfo msg = (new Gson()).fromJson(data, RoomOnlineListResponse.RoomOnlineInfo.class);
                                                if (this.listener != null) {
                                                    this.listener.onOnlineListUpdated(msg);
                                                }
                                            }
                                        } else if (type == 15) {
                                            if (RoomSession.getInstance().isFloatingShown()) {
                                                RoomSession.getInstance().addChatMessage(message);
                                            } else {
                                                String data = senderExtension.get("data").toString();
                                                RoomAdmins msg = (new Gson()).fromJson(data, RoomAdmins.class);
                                                if (this.listener != null) {
                                                    this.listener.onAdminsUpdated(msg.getAdmins());
                                                }
                                            }
                                        } else if (type == 16) {
                                            if (RoomSession.getInstance().isFloatingShown()) {
                                                RoomSession.getInstance().addChatMessage(message);
                                            } else {
                                                String data = senderExtension.get("data").toString();
                                                HttpBaseResponse msg = (new Gson()).fromJson(data, HttpBaseResponse.class);
                                                if (this.listener != null) {
                                                    this.listener.onErrorMessage(msg.getMsg());
                                                }
                                            }
                                        } else if (type == 17) {
                                            if (RoomSession.getInstance().isFloatingShown()) {
                                                RoomSession.getInstance().addChatMessage(message);
                                            } else {
                                                List uids = (List)senderExtension.get("data");
                                                if (this.listener != null) {
                                                    this.listener.onBannedListUpdated(uids);
                                                }
                                            }
                                        } else if (type == 18) {
                                            if (RoomSession.getInstance().isFloatingShown()) {
                                                RoomSession.getInstance().addChatMessage(message);
                                            } else {
                                                String uid = "" + senderExtension.get("uid");
                                                String nickname_new = (String)senderExtension.get("nickname");
                                                if (this.listener != null) {
                                                    this.listener.onNicknameChanged(uid, nickname_new);
                                                }
                                            }
                                        } else if (type == 19) {
                                            if (RoomSession.getInstance().isFloatingShown()) {
                                                RoomSession.getInstance().addChatMessage(message);
                                            } else {
                                                String data = senderExtension.get("data").toString();
                                                RoomLevelUpTips msg = (new Gson()).fromJson(data, RoomLevelUpTips.class);
                                                if (this.listener != null) {
                                                    this.listener.onLevelUpTips(msg);
                                                }
                                            }
                                        } else if (type == 20) {
                                            if (RoomSession.getInstance().isFloatingShown()) {
                                                RoomSession.getInstance().addChatMessage(message);
                                            } else {
                                                String data = (new Gson()).toJson(senderExtension.get("data"));
                                                WeekStar msg = (new Gson()).fromJson(data, WeekStar.class);
                                                if (this.listener != null) {
                                                    this.listener.onWeekStar(msg);
                                                }
                                            }
                                        } else if (type == 21) {
                                            if (RoomSession.getInstance().isFloatingShown()) {
                                                RoomSession.getInstance().addChatMessage(message);
                                            } else if (this.listener != null) {
                                                this.listener.onPlayerReset();
                                            }
                                        } else if (type == 22) {
                                            if (RoomSession.getInstance().isFloatingShown()) {
                                                RoomSession.getInstance().addChatMessage(message);
                                            } else {
                                                String data = senderExtension.get("data").toString();
                                                Event event = (new Gson()).fromJson(data, Event.class);
                                                if (this.listener != null) {
                                                    this.listener.onEventReceived(event);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                AppLogger.getInstance().logException(e);
            }
        }

    }

    private void handleCustomMessage(ChatRoomMessage message) {
        Map<String, Object> senderExtension = message.getRemoteExtension();
        AppLogger.getInstance().debug("handleCustomMessage----senderExtension:" + senderExtension);
        if (senderExtension != null) {
            int size = senderExtension.size();

            try {
                if (size > 0) {
                    int type = (Integer)senderExtension.get("type");
                    if (type == 1) {
                        if (RoomSession.getInstance().isFloatingShown()) {
                            RoomSession.getInstance().addChatMessage(message);
                        } else {
                            int realLike = (Integer)senderExtension.get("realLike");
                            String honor = (String)senderExtension.get("honor");
                            int costlevel;
                            try {
                                costlevel = (Integer)senderExtension.get("costlevel");
                            } catch (Exception e) {
                                costlevel = 0;
                            }

                            int rcostlevel;
                            try {
                                rcostlevel = (Integer)senderExtension.get("rcostlevel");
                            } catch (Exception e) {
                                rcostlevel = 0;
                            }

                            RoomHonor roomHonor = (new Gson()).fromJson(honor, RoomHonor.class);

                            int mystery;
                            try {
                                mystery = (Integer)senderExtension.get("mystery");
                            } catch (Exception e) {
                                mystery = 0;
                            }

                            if (this.listener != null) {
                                this.listener.onUserEntered(message.getFromAccount(), "", 0, 0, 0, roomHonor, costlevel, rcostlevel, mystery);
                            }
                        }
                    } else if (type == 2) {
                        if (RoomSession.getInstance().isFloatingShown()) {
                            RoomSession.getInstance().addChatMessage(message);
                        } else {
                            int gift_id = (Integer)senderExtension.get("giftId");
                            int gift_num = (Integer)senderExtension.get("giftNum");
                            int repeat_num = (Integer)senderExtension.get("repeatNum");
                            int history_bean_num = (Integer)senderExtension.get("historyBeanNum");
                            int multiple = (Integer)senderExtension.get("multiple");
                            int win_coin = (Integer)senderExtension.get("winCoin");
                            int sender_level = (Integer)senderExtension.get("level");
                            int sex = (Integer)senderExtension.get("sex");
                            int show = (Integer)senderExtension.get("show");
                            int score = (Integer)senderExtension.get("score");
                            int sort;
                            try {
                                sort = (Integer)senderExtension.get("sort");
                            } catch (Exception e) {
                                sort = 0;
                            }

                            int costlevel;
                            try {
                                costlevel = (Integer)senderExtension.get("costlevel");
                            } catch (Exception e) {
                                costlevel = 0;
                            }

                            int rcostlevel;
                            try {
                                rcostlevel = (Integer)senderExtension.get("rcostlevel");
                            } catch (Exception e) {
                                rcostlevel = 0;
                            }

                            String senderUid = "" + senderExtension.get("uid");
                            String sender_face = (String)senderExtension.get("appface");
                            String sender_nickname = (String)senderExtension.get("nickname");
                            String gift_name = (String)senderExtension.get("giftName");
                            RoomBox treasure = null;
                            if (senderExtension.get("treasure") != null) {
                                try {
                                    treasure = (new Gson()).fromJson(senderExtension.get("treasure").toString(), RoomBox.class);
                                } catch (JsonSyntaxException e) {
                                }
                            }

                            String honor = (String)senderExtension.get("honor");
                            RoomHonor roomHonor = (new Gson()).fromJson(honor, RoomHonor.class);
                            int rocket_expire = (Integer)senderExtension.get("rocketExpire");

                            int mystery;
                            try {
                                mystery = (Integer)senderExtension.get("mystery");
                            } catch (Exception e) {
                                mystery = 0;
                            }

                            if (this.listener != null) {
                                this.listener.onGiftSent(message.getFromAccount(), senderUid, sender_nickname, sender_face, gift_id, gift_num, repeat_num, history_bean_num, multiple, win_coin, gift_name, sex, sender_level, show, score, treasure, roomHonor, costlevel, rcostlevel, rocket_expire, mystery, sort);
                            }
                        }
                    } else if (type == 3) {
                        if (RoomSession.getInstance().isFloatingShown()) {
                            RoomSession.getInstance().addChatMessage(message);
                        } else {
                            int realLike = (Integer)senderExtension.get("realLike");
                            int level = (Integer)senderExtension.get("level");
                            int sex = (Integer)senderExtension.get("sex");
                            String nickname = (String)senderExtension.get("nickname");
                            String honor = (String)senderExtension.get("honor");
                            int costlevel;
                            try {
                                costlevel = (Integer)senderExtension.get("costlevel");
                            } catch (Exception e) {
                                costlevel = 0;
                            }

                            int rcostlevel;
                            try {
                                rcostlevel = (Integer)senderExtension.get("rcostlevel");
                            } catch (Exception e) {
                                rcostlevel = 0;
                            }

                            RoomHonor roomHonor = (new Gson()).fromJson(honor, RoomHonor.class);

                            int mystery;
                            try {
                                mystery = (Integer)senderExtension.get("mystery");
                            } catch (Exception e) {
                                mystery = 0;
                            }

                            if (this.listener != null) {
                                this.listener.onUserEntered(message.getFromAccount(), nickname, realLike, sex, level, roomHonor, costlevel, rcostlevel, mystery);
                            }
                        }
                    } else if (type == 4) {
                        if (RoomSession.getInstance().isFloatingShown()) {
                            RoomSession.getInstance().addChatMessage(message);
                        } else if (this.listener != null) {
                            this.listener.onRoomRefresh();
                        }
                    }
                }
            } catch (Exception e) {
                AppLogger.getInstance().logException(e);
            }
        }

    }

    public void setListener(ChatRoomListener listener, boolean register) {
        AppLogger.getInstance().debug("registerRoomHelperObserver：" + listener + ",register:" + register);
        if (listener != null) {
            if (register) {
                this.listener = listener;
            } else if (this.listener == listener) {
                this.listener = null;
            }
        }

    }

    private class PollThread extends Thread {
        private volatile boolean running;
        private Vector<RoomGetMsgResponse.RoomGetMsg> pendingPollMessages = new Vector();

        public void setRunning(boolean running) {
            this.running = running;
        }

        public void enqueuePollMessages(List<RoomGetMsgResponse.RoomGetMsg> messages) {
            this.pendingPollMessages.addAll(messages);
        }

        public void run() {
            super.run();

            while(this.running) {
                Handler pollHandler = ChatRoomManager.this.handler;
                if (pollHandler != null) {
                    pollHandler.post(ChatRoomManager.this.fetchTask);
                }

                if (this.pendingPollMessages.size() > 0) {
                    int size = this.pendingPollMessages.size();
                    int remain = 0;

                    // new messages are spread evenly over one polling interval
                    for(int i = 0; i < size; ++i) {
                        if (this.pendingPollMessages.get(i).getMsgid() > ChatRoomManager.this.lastMsgId) {
                            ChatRoomManager.this.lastMsgId = this.pendingPollMessages.get(i).getMsgid();
                            if (remain == 0) {
                                remain = size - i;
                            }

                            ChatRoomManager.this.handlePollMessage(this.pendingPollMessages.get(i));

                            try {
                                if (remain > 0) {
                                    Thread.sleep(ChatRoomManager.this.pollIntervalSeconds * 1000 / remain);
                                } else {
                                    Thread.sleep(ChatRoomManager.this.pollIntervalSeconds * 1000);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (i == size - 1) {
                            try {
                                Thread.sleep(ChatRoomManager.this.pollIntervalSeconds * 1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    try {
                        Thread.sleep(ChatRoomManager.this.pollIntervalSeconds * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private class DispatchThread extends Thread {
        private Queue<ChatRoomMessage> pendingChatMessages = new ConcurrentLinkedQueue();
        private volatile boolean running;

        public void setRunning(boolean running) {
            this.running = running;
        }

        public void enqueueMessages(List<ChatRoomMessage> messages) {
            this.pendingChatMessages.addAll(messages);
        }

        public void run() {
            super.run();

            while(this.running) {
                if (this.pendingChatMessages.size() > 0) {
                    ChatRoomMessage message = this.pendingChatMessages.poll();
                    if (message != null && RoomSession.getInstance().getChatRoomId() != null && message.getSessionId().equals(RoomSession.getInstance().getChatRoomId())) {
                        long current = System.currentTimeMillis();
                        if (message == null) {
                            AppLogger.getInstance().error("receive chat room message null");
                            continue;
                        }
                        AppLogger.getInstance().debug("incomingChatRoomMsg-->type:" + message.getMsgType() + ",content:" + message.getContent());
                        AppLogger.getInstance().debug("incomingChatRoomMsg-->getChatRoomMessageExtension--nick:" + message.getChatRoomMessageExtension().getSenderNick());
                        AppLogger.getInstance().debug("incomingChatRoomMsg-->getChatRoomMessageExtension--avatar:" + message.getChatRoomMessageExtension().getSenderAvatar());
                        AppLogger.getInstance().debug("incomingChatRoomMsg-->getChatRoomMessageExtension--extention:" + message.getChatRoomMessageExtension().getSenderExtension());
                        if (message.getMsgType() == MsgTypeEnum.text) {
                            ChatRoomManager.this.handleTextMessage(message);
                        } else if (message.getMsgType() == MsgTypeEnum.notification) {
                            ChatRoomManager.this.handleNotification(message);
                        } else if (message.getMsgType() == MsgTypeEnum.custom) {
                            if (!message.getFromAccount().equals("" + SessionInfo.getInstance().getUid())) {
                                ChatRoomManager.this.handleCustomMessage(message);
                            }
                        }
                    }
                }

                try {
                    Thread.sleep(5L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public interface ChatRoomListener {
        void onRoomRefresh();

        void onCountChanged(int code);

        void onRichTextMessage(int ctype, String roomId, List<RichMessage> richText, String appface, String giftId, String sendUid);

        void onEventReceived(Event event);

        void onLevelUpTips(RoomLevelUpTips tips);

        void onWeekStar(WeekStar weekStar);

        void onOnlineListUpdated(RoomOnlineListResponse.RoomOnlineInfo info);

        void onUserInfoUpdated(ChatRoomUserInfoResponse.ChatRoomUserInfo userInfo);

        void onKickedOut(ChatRoomKickOutEvent event);

        void onMemberEntered(ChatRoomMember member);

        void onStatusChanged(ChatRoomStatusChangeData data);

        void onEnterSucceeded(EnterChatRoomResultData data);

        void onFloatStateChanged(Integer state);

        void onBroadcastText(String content);

        void onChatMessage(String fromAccount, String content);

        void onGiftSent(String fromAccount, String uid, String nickname, String appface, int giftId, int giftNum, int repeatNum, int historyBeanNum, int multiple, int winCoin, String giftName, int sex, int level, int show, int score, RoomBox treasure, RoomHonor honor, int costlevel, int rcostlevel, int rocketExpire, int mystery, int sort);

        void onSuperUserEntered(String fromAccount, String content, int kind, String nickname, int sex, int level, RoomHonor honor, int costlevel, int rcostlevel, int mystery, int superDan);

        void onUserEnteredBrief(String uid, String nickname, int sex, int level, RoomHonor honor, int costlevel, int rcostlevel, int mystery);

        void onUserEntered(String fromAccount, String nickname, int realLike, int sex, int level, RoomHonor honor, int costlevel, int rcostlevel, int mystery);

        void onEnterFailedWithError(Throwable throwable);

        void onAdminsUpdated(List<String> admins);

        void onPlayerReset();

        void onMemberExited(ChatRoomMember member);

        void onBannedListUpdated(List<String> uids);

        void onErrorMessage(String msg);

        void onCommandMessage(String fromAccount, String content);

        void onManagerAdded(ChatRoomMember member);

        void onNicknameChanged(String uid, String nickname);

        void onManagerRemoved(ChatRoomMember member);

        void onBlacklistAdded(ChatRoomMember member);

        void onBlacklistRemoved(ChatRoomMember member);
    }

    static class SingletonHolder {
        static final ChatRoomManager INSTANCE = new ChatRoomManager();
    }
}
