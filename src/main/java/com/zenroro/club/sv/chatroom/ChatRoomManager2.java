/*
 * Process-wide singleton that enters and leaves one NIM chat room for the video PA feature and
 * relays its events to a single ChatRoomCallback. attach registers the status, kick-out, local
 * phone hang-up and message observers. enterRoom then requests entry and reports the result
 * through the callback. Incoming text messages with extension type 31 become onMasterLeave calls.
 * leaveRoom exits the room and detaches, which unregisters every observer and clears the callback,
 * room id and context.
 */
package com.zenroro.club.sv.chatroom;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.zenroro.club.sv.bean.VideoPaMasterLeave;
import com.zenroro.club.sv.room.g.PhoneStateObserver;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.videopa.window.VideoPaInfoCache;
import com.zenroro.club.sv.videopa.window.VideoPaStreamer;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class ChatRoomManager2 {
    /**
     * Pending enter request. Each result callback resets it to null, so a later enterRoom aborts a
     * request only while it is still running.
     */
    private AbortableFuture<EnterChatRoomResultData> enterFuture;
    private String roomId;
    /**
     * Weak context used for toasts and for closing the video PA window. It is null whenever the
     * manager is detached.
     */
    private WeakReference<Context> contextRef;
    private ChatRoomCallback callback;

    public void enterRoom(String id) {
        // Aborting the earlier request means only the most recent enterRoom can deliver an enter
        // result to the callback.
        if (enterFuture != null) {
            enterFuture.abort();
            enterFuture = null;
        }
        // An empty id only shows the toast. roomId keeps its old value and no request is sent.
        if (TextUtils.isEmpty(id)) {
            CommonUtils.showToast(contextRef != null ? contextRef.get() : null, "出现异常了，请重新进入视频PA");
        } else {
            roomId = id;
            EnterChatRoomData data = new EnterChatRoomData(roomId);
            enterFuture = NIMClient.getService(ChatRoomService.class).enterChatRoom(data);
            // Each branch clears enterFuture before notifying, so the callback may call enterRoom
            // again without aborting a finished request.
            enterFuture.setCallback(new RequestCallback() {
                @Override
                public void onSuccess(Object param) {
                    enterFuture = null;
                    EnterChatRoomResultData result = (EnterChatRoomResultData) param;
                    Log.d("VideoPaConstant", "enterChatRoom---success");
                    if (callback != null) {
                        callback.onEnterSuccess(result);
                    }
                }

                @Override
                public void onFailed(int code) {
                    enterFuture = null;
                    Log.d("VideoPaConstant", "enterChatRoom---enter chat room failed, callback code=" + code);
                    if (callback != null) {
                        callback.onEnterFailed(code);
                    }
                }

                @Override
                public void onException(Throwable exception) {
                    enterFuture = null;
                    Log.d("VideoPaConstant", "enter chat room exception, e=" + exception.getMessage());
                    if (callback != null) {
                        callback.onEnterException(exception);
                    }
                }
            });
        }
    }

    public void leaveRoom() {
        // The room is exited only when an id is recorded, but detach runs regardless, so leaveRoom
        // always unregisters the observers and drops the callback.
        if (!TextUtils.isEmpty(roomId)) {
            NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
        }
        detach();
    }

    private void clearState() {
        callback = null;
        roomId = null;
    }

    /**
     * detach runs first so a second attach does not register the observers twice. It also clears
     * any callback, so setCallback has to be called after attach.
     */
    public void attach(Context context) {
        detach();
        contextRef = new WeakReference<>(context);
        setObserving(true);
    }

    private void detach() {
        contextRef = null;
        setObserving(false);
        clearState();
    }

    /**
     * Registers or unregisters all four observers with the same flag. The nested class lock also
     * serialises this method against calls made on other instances.
     */
    public synchronized void setObserving(boolean observing) {
        synchronized (ChatRoomManager2.class) {
            NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(statusObserver, observing);
            NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, observing);
            PhoneStateObserver.getInstance().observeAutoHangUpForLocalPhone(connectionObserver, observing);
            NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(messageObserver, observing);
        }
    }

    private Observer<ChatRoomStatusChangeData> statusObserver = new Observer<ChatRoomStatusChangeData>() {
        @Override
        public void onEvent(ChatRoomStatusChangeData data) {
            // With no room id recorded, every status change is forwarded. Otherwise only changes
            // for the current room are forwarded; for example, with roomId "A", an event for room
            // "B" is dropped.
            if (TextUtils.isEmpty(roomId) || data.roomId.equals(roomId)) {
                Log.d("VideoPaConstant", "chat room online status changed to " + data.status.name());
                if (callback != null) {
                    callback.onStatusChanged(data);
                }
            }
        }
    };
    private Observer<ChatRoomKickOutEvent> kickOutObserver = new Observer<ChatRoomKickOutEvent>() {
        @Override
        public void onEvent(ChatRoomKickOutEvent event) {
            Log.d("VideoPaConstant", "kickOutObserver:" + event.getReason()+",context:"+contextRef);
            // Without a callback, the observer falls back to closing the video PA window itself
            // and showing the error toast.
            if (callback != null) {
                callback.onKickedOut(event);
            } else {
                VideoPaInfoCache.getInstance().closeWindow(contextRef.get());
                CommonUtils.showToast(contextRef.get(), "出现异常了，请重新进入视频PA");
            }
            // An invalid room while still attached leads to leaveRoom, which exits and detaches
            // through the singleton.
            if (event.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID && contextRef != null) {
                ChatRoomManager2.getInstance().leaveRoom();
            }
        }
    };

    private Observer<Integer> connectionObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer event) {
            // Code 0 stops streaming and leaves the room, code 1 restarts streaming, and any other
            // value is ignored.
            if (event == 0) {
                VideoPaStreamer.getInstance().stopStreaming();
                ChatRoomManager2.getInstance().leaveRoom();
            } else if (event == 1) {
                VideoPaStreamer.getInstance().startStreaming();
            }
        }
    };

    /**
     * incoming chat room msg
     */
    public void handleMessages(List<ChatRoomMessage> messages) {
        // Null or empty batches return at once, null entries are skipped, and only text messages
        // are handled further.
        if (messages == null || messages.isEmpty()) {
            return;
        }
        // An exception thrown while handling one message ends the loop, so later messages in the
        // same batch are not processed.
        try {
            for (ChatRoomMessage m : messages) {
                if (m == null) {
                    Log.d("VideoPaConstant", "receive chat room message null");
                    continue;
                }
                Log.d("VideoPaConstant", "incomingChatRoomMsg-->type:" + m.getMsgType() + ",content:" + m.getContent());

                if (m.getMsgType() == MsgTypeEnum.text) {
                    handleTextMessage(m);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * handle text message
     */
    private void handleTextMessage(ChatRoomMessage message) {
        // The extension's "type" entry must be an Integer. For type 31, the "data" value's string
        // form is parsed as VideoPaMasterLeave JSON and its uids go to onMasterLeave. A missing or
        // mistyped entry throws inside the try and is only logged.
        Map<String, Object> senderExtension = message.getRemoteExtension();
        Log.d("VideoPaConstant", "handleTextMessage----senderExtension:" + senderExtension);
        if (senderExtension != null && senderExtension.size() > 0) {
            try {
                int operType = (Integer) senderExtension.get("type");
                if (operType == 31) {
                    Object dataObj = senderExtension.get("data");
                    String s = dataObj.toString();
                    Log.e("VideoPaConstant", "data.toString()-->" + s);
                    VideoPaMasterLeave masterLeave = new Gson().fromJson(s, VideoPaMasterLeave.class);
                    Log.e("VideoPaConstant", "uids-->" + masterLeave.getUids());
                    if (callback != null) {
                        callback.onMasterLeave(masterLeave.getUids());
                    }
                }
            } catch (Exception e) {
                Log.e("VideoPaConstant", e.getMessage());
            }
        }
    }

    private Observer<List<ChatRoomMessage>> messageObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            handleMessages(messages);
        }
    };

    /**
     * A null callback argument changes nothing. observing=false clears the stored callback
     * whichever non-null callback is passed, and observing=true replaces it.
     */
    public void setCallback(ChatRoomCallback callback, boolean observing) {
        if (callback != null) {
            if (observing) {
                this.callback = callback;
            } else {
                this.callback = null;
            }
        }
    }

    public static ChatRoomManager2 getInstance() {
        return ChatRoomManagerHolder.INSTANCE;
    }


    /**
     * The holder class is initialised on the first getInstance call, which creates the single
     * instance lazily under the JVM's class-initialisation locking.
     */
    static class ChatRoomManagerHolder {
        static final ChatRoomManager2 INSTANCE = new ChatRoomManager2();
    }

    /**
     * The onEnter methods are called from enterRoom's request, onStatusChanged and onKickedOut
     * from the room observers, and onMasterLeave from type 31 text messages.
     */
    public interface ChatRoomCallback {

        void onEnterSuccess(EnterChatRoomResultData result);

        void onEnterFailed(int code);

        void onEnterException(Throwable exception);

        /**
         * 聊天室状态变化通知
         */
        public void onStatusChanged(ChatRoomStatusChangeData status);

        /**
         * 被踢出聊天室通知
         */
        public void onKickedOut(ChatRoomKickOutEvent event);

        public void onMasterLeave(List<String> uids);
    }
}
