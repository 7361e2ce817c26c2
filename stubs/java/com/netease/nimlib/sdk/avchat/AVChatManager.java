// Stand-in for the NetEase AVChat SDK (com.netease.nimlib.sdk.avchat): calls without media.
//
// A call "starts" as the callers expect, every result and event posted to the main looper:
//   call2      callback onSuccess(AVChatData), then onJoinedChannel(200); the called user answers at
//              once: callee ack CALLEE_ACK_AGREE, onUserJoined(peer), onCallEstablished.
//   accept2    callback onSuccess, then onJoinedChannel(200), onUserJoined(peer), onCallEstablished.
//   deliverIncomingCall   a call from another user (tests, the backend stand-in's events):
//              incoming call observers get its AVChatData; accept2 takes only chat ids it knows (404).
//   hangUp2    callback onSuccess; the call ends and its record (an avchat message with an
//              AVChatAttachment) is saved in the P2P session of the other user, and the chat is told.
// No frames are produced, so the frame filters, stats and quality callbacks never fire; preview,
// renderers, capturer and mute switches only keep their state. Without the IM login call2 and
// accept2 fail with code 1000.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimObservers;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVChatManager {
    private final List<AVChatStateObserver> stateObservers = new ArrayList<AVChatStateObserver>();
    private final NimObservers<AVChatCalleeAckEvent> calleeAck = new NimObservers<AVChatCalleeAckEvent>();
    private final NimObservers<AVChatControlEvent> control = new NimObservers<AVChatControlEvent>();
    private final NimObservers<AVChatCommonEvent> hangUp = new NimObservers<AVChatCommonEvent>();
    private final NimObservers<AVChatOnlineAckEvent> onlineAck = new NimObservers<AVChatOnlineAckEvent>();
    private final NimObservers<Long> timeout = new NimObservers<Long>();
    private final NimObservers<AVChatData> incomingCall = new NimObservers<AVChatData>();

    /** Calls made or received in this process, by chat id. */
    private final Map<Long, AVChatData> calls = new HashMap<Long, AVChatData>();
    /** Chat ids of the calls other users made to this client. */
    private final List<Long> incoming = new ArrayList<Long>();
    /** When each established call started, by chat id. */
    private final Map<Long, Long> established = new HashMap<Long, Long>();
    private long nextChatId = System.currentTimeMillis();

    private boolean rtcEnabled;
    private boolean videoEnabled;
    private boolean previewing;
    private boolean localVideoMuted;
    private boolean localAudioMuted;
    private boolean speaker;
    private AVChatCameraCapturer capturer;
    private AVChatParameters parameters;

    private AVChatManager() {
    }

    public static AVChatManager getInstance() {
        return NIMClient.getService(AVChatManager.class);
    }

    public synchronized void observeAVChatState(AVChatStateObserver observer, boolean register) {
        if (register) {
            if (!stateObservers.contains(observer)) {
                stateObservers.add(observer);
            }
        } else {
            stateObservers.remove(observer);
        }
    }

    public void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register) {
        calleeAck.register(observer, register);
    }

    public void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register) {
        control.register(observer, register);
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        hangUp.register(observer, register);
    }

    public void observeOnlineAckNotification(Observer<AVChatOnlineAckEvent> observer, boolean register) {
        onlineAck.register(observer, register);
    }

    public void observeTimeoutNotification(Observer<Long> observer, boolean register) {
        timeout.register(observer, register);
    }

    public synchronized void enableRtc() {
        rtcEnabled = true;
    }

    /** Leaves the channel of the call, if one was joined, and resets video. */
    public void disableRtc() {
        boolean wasEnabled;
        synchronized (this) {
            wasEnabled = rtcEnabled;
            rtcEnabled = false;
            videoEnabled = false;
            previewing = false;
        }
        if (wasEnabled) {
            tellState(new StateEvent() {
                @Override
                public void tell(AVChatStateObserver observer) {
                    observer.onLeaveChannel();
                }
            });
        }
    }

    public synchronized void enableVideo() {
        videoEnabled = true;
    }

    public synchronized void disableVideo() {
        videoEnabled = false;
    }

    public synchronized void startVideoPreview() {
        previewing = videoEnabled;
    }

    public synchronized void stopVideoPreview() {
        previewing = false;
    }

    public synchronized void setupVideoCapturer(AVChatCameraCapturer capturer) {
        this.capturer = capturer;
    }

    /** Binds the local video to a renderer (null unbinds); nothing is drawn without media. */
    public void setupLocalVideoRender(AVChatSurfaceViewRenderer renderer, boolean mirror, int scalingType) {
    }

    /** Binds an account's video to a renderer (null unbinds); nothing is drawn without media. */
    public void setupRemoteVideoRender(String account, AVChatSurfaceViewRenderer renderer, boolean mirror, int scalingType) {
    }

    public synchronized void setParameters(AVChatParameters parameters) {
        this.parameters = parameters;
    }

    public synchronized void setParameter(String key, Object value) {
        if (parameters == null) {
            parameters = new AVChatParameters();
        }
        if (value instanceof Boolean) {
            parameters.setBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            parameters.setInteger(key, (Integer) value);
        } else {
            parameters.setString(key, value == null ? null : value.toString());
        }
    }

    public synchronized boolean isLocalVideoMuted() {
        return localVideoMuted;
    }

    public synchronized void muteLocalVideo(boolean mute) {
        localVideoMuted = mute;
    }

    public synchronized boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    public synchronized void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public synchronized boolean speakerEnabled() {
        return speaker;
    }

    public synchronized void setSpeaker(boolean on) {
        speaker = on;
    }

    public void call2(final String account, AVChatType type, AVChatNotifyOption option, final AVChatCallback<AVChatData> callback) {
        if (AuthService.currentAccount() == null) {
            fail(callback, 1000);
            return;
        }
        final AVChatData data;
        synchronized (this) {
            data = new AVChatData(nextChatId++, account, type);
            calls.put(data.getChatId(), data);
        }
        NIMClient.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(data);
            }
        });
        joinChannel();
        calleeAck.notify(new AVChatCalleeAckEvent(AVChatEventType.CALLEE_ACK_AGREE));
        establish(data);
    }

    public void accept2(long chatId, final AVChatCallback<Void> callback) {
        final AVChatData data;
        synchronized (this) {
            data = calls.get(chatId);
        }
        if (AuthService.currentAccount() == null || data == null) {
            fail(callback, data == null ? 404 : 1000);
            return;
        }
        NIMClient.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(null);
            }
        });
        joinChannel();
        establish(data);
    }

    public void hangUp2(long chatId, final AVChatCallback<Void> callback) {
        AVChatData data;
        Long start;
        boolean received;
        synchronized (this) {
            data = calls.remove(chatId);
            start = established.remove(chatId);
            received = incoming.remove(Long.valueOf(chatId));
        }
        if (data != null) {
            saveRecord(data, start, received);
        }
        NIMClient.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(null);
            }
        });
    }

    /**
     * A call from another user reaches this client: incoming call observers get its AVChatData,
     * which accept2 and hangUp2 then take by chat id.
     */
    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        incomingCall.register(observer, register);
    }

    /** Delivery of a call from another user (tests, the backend stand-in's events). */
    public AVChatData deliverIncomingCall(String fromAccount, AVChatType type) {
        AVChatData data;
        synchronized (this) {
            data = new AVChatData(nextChatId++, fromAccount, type);
            calls.put(data.getChatId(), data);
            incoming.add(data.getChatId());
        }
        incomingCall.notify(data);
        return data;
    }

    private void joinChannel() {
        tellState(new StateEvent() {
            @Override
            public void tell(AVChatStateObserver observer) {
                observer.onJoinedChannel(200, null, null, 0);
            }
        });
    }

    private void establish(final AVChatData data) {
        synchronized (this) {
            established.put(data.getChatId(), System.currentTimeMillis());
        }
        tellState(new StateEvent() {
            @Override
            public void tell(AVChatStateObserver observer) {
                observer.onUserJoined(data.getAccount());
            }
        });
        tellState(new StateEvent() {
            @Override
            public void tell(AVChatStateObserver observer) {
                observer.onCallEstablished();
            }
        });
    }

    /**
     * The record of an ended call, saved in the other user's P2P session: Success with its length
     * once established, else Canceled (outgoing) or Rejected (incoming).
     */
    private void saveRecord(AVChatData data, Long start, boolean received) {
        int seconds = start == null ? 0 : (int) ((System.currentTimeMillis() - start) / 1000);
        AVChatRecordState state = start != null ? AVChatRecordState.Success
                : received ? AVChatRecordState.Rejected : AVChatRecordState.Canceled;
        IMMessage record = MessageBuilder.createAVChatMessage(data.getAccount(), SessionTypeEnum.P2P,
                new AVChatAttachment(data.getChatType(), state, seconds));
        if (received) {
            record.setFromAccount(data.getAccount());
        }
        record.setStatus(MsgStatusEnum.success);
        NIMClient.getService(MsgService.class).saveMessageToLocal(record, true);
    }

    private static <T> void fail(final AVChatCallback<T> callback, final int code) {
        NIMClient.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(code);
            }
        });
    }

    private interface StateEvent {
        void tell(AVChatStateObserver observer);
    }

    private void tellState(final StateEvent event) {
        NIMClient.runOnMain(new Runnable() {
            @Override
            public void run() {
                List<AVChatStateObserver> copy;
                synchronized (AVChatManager.this) {
                    copy = new ArrayList<AVChatStateObserver>(stateObservers);
                }
                for (AVChatStateObserver observer : copy) {
                    synchronized (AVChatManager.this) {
                        if (!stateObservers.contains(observer)) {
                            continue;
                        }
                    }
                    event.tell(observer);
                }
            }
        });
    }
}
