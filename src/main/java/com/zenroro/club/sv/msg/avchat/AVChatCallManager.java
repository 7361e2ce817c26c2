package com.zenroro.club.sv.msg.avchat;

import android.app.Activity;
import android.view.View;

import com.netease.nim.uikit.RechargeHelper;
import com.netease.nim.uikit.viewinterface.SmallerWindowListener;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoCapturerFactory;
import com.strawberry.chat.R;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.gift.widget.GiftControl;
import com.zenroro.club.sv.msg.ImSession;
import com.zenroro.club.sv.msg.chat.CallCache;
import com.zenroro.club.sv.msg.type.CallState;
import com.zenroro.club.sv.utils.CommonUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs one audio or video call of the call screen: dialling, answering, hanging up, switching
 * between audio and video, and the audio and video panels that show each state.
 */
public class AVChatCallManager implements AvChatController {

    /** Told of the gift picked in the gift panel. */
    public interface OnGiftSendListener {
        void onGiftSend(String giftId, int giftCount, int price, String name);
    }

    /** What the call screen does for the call: gifts, beauty panel, prices, ending. */
    public interface CallScreen extends OnGiftSendListener {
        void playGiftEffect(String giftId, int giftCount, String appface);

        void showGiftPopupWindow(View anchor);

        void showBeautySettingsPW(View anchor);

        int getPrice();

        int getIncome();

        boolean isCoinEnough();

        void onCallStopRequested();

        void finishCall();
    }

    /** Exit codes: 2 hung up here, 20 cancelled before the peer answered. */
    private static final int EXIT_HANGUP = 2;
    private static final int EXIT_CANCEL = 20;

    public final AtomicBoolean isCallEstablished = new AtomicBoolean(false);
    public boolean calleeAgreed;
    public boolean audioToVideo;

    private final Activity activity;
    private final View rootView;
    private final CallScreen listener;
    private final SmallerWindowListener smallerWindowListener;
    private final int chatMode;
    private AudioCallView audioView;
    private VideoChatPanel videoPanel;
    private AVChatCameraCapturer capturer;
    private AVChatData chatData;
    private String account;
    private CallState callState = CallState.INVALID;
    private boolean incoming;
    private boolean closed;

    public AVChatCallManager(Activity activity, View rootView, CallScreen listener,
                             SmallerWindowListener smallerWindowListener, GiftControl giftPlayer,
                             int price, int myCoin, boolean coinEnough, int chatMode) {
        this.activity = activity;
        this.rootView = rootView;
        this.listener = listener;
        this.smallerWindowListener = smallerWindowListener;
        this.chatMode = chatMode;
    }

    public boolean initialize() {
        if (rootView == null) {
            return false;
        }
        // each panel shows or hides its own part of the call screen
        audioView = new AudioCallView(activity, rootView.findViewById(R.id.avchat_audio_container), this, smallerWindowListener, this);
        videoPanel = new VideoChatPanel(activity, rootView.findViewById(R.id.avchat_video_layout), this, smallerWindowListener, this);
        AVChatManager.getInstance().enableRtc();
        return true;
    }

    // --- call data ---

    public AVChatData getAVChatData() {
        return chatData;
    }

    public void setAVChatData(AVChatData data) {
        this.chatData = data;
        if (data != null) {
            account = data.getAccount();
        }
    }

    public String getAccount() {
        return account;
    }

    /** The account whose video fills the screen: the peer. */
    public String getVideoAccount() {
        return account;
    }

    public int getEnergyPerMinute() {
        return listener.getPrice();
    }

    public int getBeansPerMinute() {
        return listener.getIncome();
    }

    public boolean hasEnoughBalance() {
        return listener.isCoinEnough();
    }

    public boolean canAccept() {
        return hasEnoughBalance();
    }

    @Override
    public int getCallMode() {
        return chatMode;
    }

    @Override
    public boolean isIncomingCall() {
        return incoming;
    }

    // --- states ---

    public void onCallStateChange(CallState state) {
        callState = state;
        CallCache.getInstance().setCallState(state);
        audioView.setCallState(state);
        videoPanel.onCallStateChanged(state);
    }

    public void outgoingCall(String account, final AVChatType type) {
        this.account = account;
        incoming = false;
        if (type == AVChatType.VIDEO) {
            startVideo();
        }
        AVChatManager.getInstance().call2(account, type, new AVChatNotifyOption(), new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData data) {
                chatData = data;
            }

            @Override
            public void onFailed(int code) {
                if (code == 403) {
                    CommonUtils.showToast(activity, activity.getString(R.string.avchat_no_permission));
                }
                onHangUp(-1, 0);
            }

            @Override
            public void onException(Throwable exception) {
                onHangUp(-1, 0);
            }
        });
        onCallStateChange(type == AVChatType.VIDEO ? CallState.OUTGOING_VIDEO_CALLING : CallState.OUTGOING_AUDIO_CALLING);
    }

    public void showIncomingCall(AVChatData data) {
        setAVChatData(data);
        incoming = true;
        onCallStateChange(data.getChatType() == AVChatType.VIDEO ? CallState.INCOMING_VIDEO_CALLING : CallState.INCOMING_AUDIO_CALLING);
    }

    @Override
    public void receiveCall() {
        if (chatData == null) {
            return;
        }
        final boolean video = chatData.getChatType() == AVChatType.VIDEO;
        if (video) {
            startVideo();
        }
        onCallStateChange(video ? CallState.VIDEO_CONNECTING : CallState.AUDIO_CONNECTING);
        AVChatManager.getInstance().accept2(chatData.getChatId(), new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                isCallEstablished.set(true);
            }

            @Override
            public void onFailed(int code) {
                onHangUp(-1, 0);
            }

            @Override
            public void onException(Throwable exception) {
                onHangUp(-1, 0);
            }
        });
    }

    @Override
    public void refuseCall() {
        hangUpWith(EXIT_HANGUP);
    }

    @Override
    public void hangUp() {
        hangUpWith(isCallEstablished.get() ? EXIT_HANGUP : EXIT_CANCEL);
    }

    /** Ends the call from this side whatever its state (balance used up, server refusal). */
    public void forceHangUp() {
        hangUpWith(EXIT_HANGUP);
    }

    private void hangUpWith(int exitCode) {
        if (chatData != null) {
            AVChatManager.getInstance().hangUp2(chatData.getChatId(), new AVChatCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                }

                @Override
                public void onFailed(int code) {
                }

                @Override
                public void onException(Throwable exception) {
                }
            });
        }
        onHangUp(exitCode, 1);
    }

    /**
     * The call is over (exitCode says why): devices are released, an answered call that ended (2,
     * 19) shows its cost as the server counts it (rechargeTips 1: hung up here) and the screen closes.
     */
    public void onHangUp(int exitCode, int rechargeTips) {
        if (closed) {
            return;
        }
        closed = true;
        if (CallState.isVideoState(callState)) {
            AVChatManager.getInstance().stopVideoPreview();
            AVChatManager.getInstance().disableVideo();
        }
        AVChatManager.getInstance().disableRtc();
        if ((exitCode == EXIT_HANGUP || exitCode == 19) && isCallEstablished.get()) {
            RechargeHelper helper = new RechargeHelper();
            helper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
                @Override
                public void result(HttpBaseResponse response) {
                    CommonUtils.showToast(ImSession.getContext(), response != null ? response.getMsg()
                            : ImSession.getContext().getString(R.string.fail_to_net));
                }
            });
            helper.getSessionCost(account, chatData == null ? null : chatData.getChatType(), rechargeTips, chatMode);
        }
        CallCache.getInstance().setInCall(false);
        listener.onCallStopRequested();
        listener.finishCall();
    }

    public void onPeerBusy() {
        CommonUtils.showToast(activity, "对方正忙");
        onHangUp(-1, 0);
    }

    // --- video ---

    private void startVideo() {
        if (capturer == null) {
            capturer = AVChatVideoCapturerFactory.createCameraCapturer();
            AVChatManager.getInstance().setupVideoCapturer(capturer);
        }
        AVChatManager.getInstance().enableVideo();
        AVChatManager.getInstance().startVideoPreview();
    }

    public void initVideoView() {
        startVideo();
    }

    public void showRemoteVideo(String account) {
        switchVideoView(account);
    }

    /** The given account's video fills the screen, the other one goes to the small window. */
    public void switchVideoView(String account) {
        AVChatSurfaceViewRenderer renderer = new AVChatSurfaceViewRenderer(activity);
        if (ImSession.getAccount().equals(account)) {
            AVChatManager.getInstance().setupLocalVideoRender(renderer, false, 2);
        } else {
            AVChatManager.getInstance().setupRemoteVideoRender(account, renderer, false, 2);
        }
    }

    public void enterVideoMode() {
        audioToVideo = false;
        startVideo();
        onCallStateChange(CallState.VIDEO);
    }

    @Override
    public void switchToVideo() {
        audioToVideo = true;
        startVideo();
        onCallStateChange(CallState.OUTGOING_AUDIO_TO_VIDEO);
    }

    public void switchToAudio() {
        AVChatManager.getInstance().stopVideoPreview();
        AVChatManager.getInstance().disableVideo();
        onCallStateChange(CallState.AUDIO);
    }

    public void onPeerVideoOff() {
        CommonUtils.showToast(activity, activity.getString(R.string.avchat_peer_close_camera));
    }

    public void onPeerVideoOn() {
        switchVideoView(account);
    }

    public void onUserJoined(String account) {
        this.account = account;
    }

    @Override
    public void switchCamera() {
        if (capturer != null) {
            capturer.switchCamera();
        }
    }

    @Override
    public void toggleCamera() {
        AVChatManager.getInstance().muteLocalVideo(!AVChatManager.getInstance().isLocalVideoMuted());
    }

    @Override
    public void toggleMute() {
        AVChatManager.getInstance().muteLocalAudio(!AVChatManager.getInstance().isLocalAudioMuted());
    }

    @Override
    public void updateAvatar(String url) {
        CallCache.getInstance().setReceiverId(account);
    }

    /** A tap on a video call brings the call controls back. */
    public void onScreenTouched(int chatType) {
        if (chatType == AVChatType.VIDEO.getValue() && callState == CallState.VIDEO) {
            videoPanel.onCallStateChanged(callState);
        }
    }

    public void onActivityResume() {
        if (CallState.isVideoState(callState)) {
            AVChatManager.getInstance().startVideoPreview();
        }
    }

    // --- panels asking the screen ---

    public void sendGift(View anchor) {
        listener.showGiftPopupWindow(anchor);
    }

    public void showGiftPanel(View anchor) {
        listener.showGiftPopupWindow(anchor);
    }

    public void showBeautyPanel(View anchor) {
        listener.showBeautySettingsPW(anchor);
    }

    /** The call goes on in the floating window and the call screen closes. */
    public void showSmallerWindow(View view, boolean video) {
        smallerWindowListener.currentFinish();
    }

    public void showSmallWindow(AVChatSurfaceViewRenderer renderer, boolean video) {
        smallerWindowListener.currentFinish();
    }
}
