/*
 * Runs one one-to-one audio or video call screen on the AVChat SDK. It reads call settings from
 * the default SharedPreferences into an AVChatParameters set, places or answers calls, and moves a
 * CallState that setCallState pushes to both the preview controller and the chatting view. While
 * active it watches incoming IM messages and turns gift attachments from the current peer into
 * gift animations and listener callbacks. Teardown goes through closeRtc, hangUp and closeSession,
 * with the rtcClosed flag keeping the RTC shutdown steps to a single run. closeSession may also
 * query the session cost and show recharge tips, and initViews must run before any setCallState
 * call.
 */
package com.zenroro.club.sv.videopa.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.bean.AVChatFrom;
import com.zenroro.club.sv.bean.http.ImCheckResponse;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.gift.widget.GiftControl;
import com.zenroro.club.sv.gift.widget.GiftAnimationItem;
import com.zenroro.club.sv.msg.ImSession;
import com.zenroro.club.sv.room.chat.RingtonePlayer;
import com.zenroro.club.sv.msg.chat.CallCache;
import com.zenroro.club.sv.msg.chat.attachment.GiftAttachment;
import com.zenroro.club.sv.msg.type.CallState;
import com.zenroro.club.sv.msg.type.MessageType;
import com.zenroro.club.sv.room.chat.RoomSession;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.ImageLoaderKit;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.RechargeHelper;
import com.netease.nim.uikit.bean.IMGiftBean;
import com.netease.nim.uikit.cache.GiftCache;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.permission.BaseMPermission;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoCapturerFactory;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.strawberry.chat.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoPaUi implements VideoCallCallback {

    private AVChatParameters avChatParams;
    private Context context;
    private View rootView;
    private VideoPaChattingView chattingView;
    private VideoPreviewController surfaceController;
    private AVChatCameraCapturer cameraCapturer;
    private AVChatData chatData;
    private AVChatType chatType;
    /**
     * Starts as INVALID. setCallState changes it, and startOutgoingCall also assigns it directly.
     * hangUp, acceptCall, cancelCall and onCameraOpened branch on it to pick SDK steps.
     */
    private CallState callState = CallState.INVALID;
    private int videoQuality;
    private int cropRatio;
    private boolean rotationInRendering;
    private boolean serverAudioRecord;
    private boolean serverVideoRecord;
    private boolean defaultFrontCamera;
    private boolean proximityEnabled;
    private int encoderMode;
    private int decoderMode;
    private boolean fpsReported;
    private int aecMode;
    private int noiseSuppressMode;
    private int maxBitrate;
    private int defaultDeviceRotation;
    private int rotationFixedOffset;
    private boolean highQualityAudio;
    private boolean dtxEnabled;
    private boolean webrtcCompat;
    private long startTimeMillis = 0L;
    public boolean audioToVideo = false;
    /**
     * Set true when an outgoing video call succeeds with camera permission granted, or when
     * accepting succeeds. closeSession clears it.
     */
    public boolean callConnected = false;
    /**
     * Seeded from the SDK in the constructor and toggled by onHangUp. initSmallSurface reads it to
     * choose whether the local camera-off cover is shown.
     */
    private boolean localVideoMuted = false;
    /**
     * Set only in the accept success callback and cleared in closeSession. onPreviewSwap reads it
     * to choose exit code 2 or 20.
     */
    public AtomicBoolean callAccepted = new AtomicBoolean(false);
    private boolean chatActive = false;
    private final VideoPaListener listener;
    private boolean sessionClosed = false;
    private final String[] cameraPermissions = {Manifest.permission.CAMERA};
    private boolean firstCall = true;
    /**
     * Once true, closeRtc, hangUp and handleAcceptFailed skip their SDK shutdown calls, so
     * stopping the preview and disableRtc are not repeated.
     */
    private boolean rtcClosed = false;
    /**
     * Guards the cost query in closeSession so a second close cannot start another one while a
     * result is pending. The result callback clears it.
     */
    private boolean rechargeTipsShowing = false;
    /**
     * Created lazily by showRechargeTips. Its being non-null makes later calls to that method
     * return at once.
     */
    private WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    View overlayView;
    private Handler handler = new Handler();
    /**
     * Posted 2500 ms after the recharge overlay is added, and removes that overlay from the window
     * manager.
     */
    Runnable dismissTipsTask = new Runnable() {
        @Override
        public void run() {
            if (windowManager != null) {
                windowManager.removeView(overlayView);
            }
        }
    };
    /**
     * Peer account for this call, set by the incoming, outgoing and setter paths.
     * getSessionAccount falls back to CallCache when it is null.
     */
    private String sessionAccount;
    private GiftControl giftMessageList;
    private int chatWidth, chatHeight;
    /**
     * Serialized into the outgoing call's notify option and passed to both recharge-helper
     * queries.
     */
    private int fromType;
    private int chatStyle;

    /**
     * The order matters: loadPreferences fills the fields that configureParameters copies into
     * avChatParams. The message observer registered here is unregistered by closeSession.
     */
    public VideoPaUi(Context context, View rootView, VideoPaListener videoPaListener, GiftControl giftControl, int chatWidth, int chatHeight, int fromType, int chatStyle) {
        this.context = context;
        this.rootView = rootView;
        listener = videoPaListener;
        this.avChatParams = new AVChatParameters();
        this.giftMessageList = giftControl;
        this.chatWidth = chatWidth;
        this.chatHeight = chatHeight;
        this.fromType = fromType;
        this.chatStyle = chatStyle;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        loadPreferences(preferences);
        configureParameters();
        // messageObserver is a field initializer, and Java runs those before the constructor body,
        // so the observer is already non-null when it is registered here.
        observeMessages(true);
        localVideoMuted = AVChatManager.getInstance().isLocalVideoMuted();
    }

    /**
     * Handles batches of received IM messages. Only gift messages from the current peer have any
     * effect.
     */
    Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            handleMessages(messages);
        }

        public void handleMessages(List<IMMessage> messages) {
            // The SDK may deliver an empty or null batch; both are ignored.
            if (messages == null || messages.isEmpty()) {
                return;
            }
            for (IMMessage message : messages) {
                // Filters to the peer from getSessionAccount. For example, with the peer "a1", a
                // message whose session id is "b2" is skipped, and so is one whose session id is
                // null.
                if (message.getSessionId() == null || !message.getSessionId().equals(getSessionAccount())) {
                    continue;
                }
                MessageType type = MessageType.fromMessage(message);
                if (type == MessageType.custom_gift) {
                    // If the gift list is not loaded yet, the gift cannot be named, so the message
                    // is dropped rather than shown.
                    if (GiftCache.getInstance().getGiftList() == null) {
                        continue;
                    }
                    // The cast relies on custom_gift messages carrying a GiftAttachment.
                    GiftAttachment attachment = (GiftAttachment) message.getAttachment();
                    int count = GiftCache.getInstance().getGiftList().size();
                    // Linear search of the cached gift list by id. The break at the end stops at
                    // the first matching entry.
                    for (int i = 0; i < count; i++) {
                        if (attachment.getGiftId().equals(((IMGiftBean.IMGift) GiftCache.getInstance().getGiftList().get(i)).getGiftid())) {
                            UserInfoProvider.UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(message.getFromAccount());
                            // The animation is added only when the sender's user info exists and
                            // the avatar URI passes ImageLoaderKit's check. A missing avatar skips
                            // the animation but not the callbacks below.
                            boolean isAvatar = userInfo != null && ImageLoaderKit.isImageUriValid(userInfo.getAvatar());
                            if (isAvatar) {
                                GiftAnimationItem content = new GiftAnimationItem(attachment.getGiftId(),
                                        "送了" + attachment.getNumber() + "个" + ((IMGiftBean.IMGift) GiftCache.getInstance().getGiftList().get(i)).getName(),
                                        attachment.getNumber(),
                                        0,
                                        UrlConfig.getGiftUrl(attachment.getGiftId()),
                                        userInfo.getAccount(),
                                        userInfo.getName(), userInfo.getAvatar(), System.currentTimeMillis());
                                giftMessageList.addGift(content);
                            }
                            // Without user info there is no name or avatar to report, so no
                            // listener callback fires for this gift.
                            if (userInfo == null) {
                                break;
                            }
                            // onGiftReceived fires only for a positive sum. For example, a sum of
                            // 0 still animates but is not reported.
                            if (attachment.getSum() > 0) {
                                listener.onGiftReceived(message.getFromAccount(), userInfo.getName(), attachment.getNumber()
                                        , ((IMGiftBean.IMGift) GiftCache.getInstance().getGiftList().get(i)).getName(), attachment.getSum(), userInfo.getAvatar(), attachment.getGiftId());
                            }
                            // Only the gift ids listed in this chain also trigger onGiftNotice.
                            // Any other id stops after the animation and onGiftReceived.
                            if ("4".equals(attachment.getGiftId())) {
                                listener.onGiftNotice(attachment.getGiftId(), attachment.getNumber(), userInfo.getAvatar());
                            } else if ("23".equals(attachment.getGiftId())) {
                                listener.onGiftNotice(attachment.getGiftId(), attachment.getNumber(), userInfo.getAvatar());
                            } else if ("35".equals(attachment.getGiftId())) {
                                listener.onGiftNotice(attachment.getGiftId(), attachment.getNumber(), userInfo.getAvatar());
                            } else if ("46".equals(attachment.getGiftId())) {
                                listener.onGiftNotice(attachment.getGiftId(), attachment.getNumber(), userInfo.getAvatar());
                            } else if ("48".equals(attachment.getGiftId())) {
                                listener.onGiftNotice(attachment.getGiftId(), attachment.getNumber(), userInfo.getAvatar());
                            } else if ("50".equals(attachment.getGiftId())) {
                                listener.onGiftNotice(attachment.getGiftId(), attachment.getNumber(), userInfo.getAvatar());
                            } else if ("50009".equals(attachment.getGiftId())) {
                                listener.onGiftNotice(attachment.getGiftId(), attachment.getNumber(), userInfo.getAvatar());
                            }
                            break;
                        }
                    }
                }
            }
        }
    };
    private boolean muteVideoOnExit = false;
    private boolean muteAudioOnExit = false;

    /**
     * Integer settings are stored as strings. The three read at 222–227 fall back to "0" when the
     * text is empty or not all digits. The empty check is needed because
     * TextUtils.isDigitsOnly("") returns true, so "" would otherwise reach parseInt. The other
     * integer settings go straight to Integer.parseInt and so must hold digits.
     */
    private void loadPreferences(SharedPreferences preferences) {
        cropRatio = Integer.parseInt(preferences.getString(context.getString(R.string.nrtc_setting_vie_crop_ratio_key), "1"));
        rotationInRendering = preferences.getBoolean(context.getString(R.string.nrtc_setting_vie_rotation_key), true);
        videoQuality = Integer.parseInt(preferences.getString(context.getString(R.string.nrtc_setting_vie_quality_key), "0"));
        serverAudioRecord = preferences.getBoolean(context.getString(R.string.nrtc_setting_other_server_record_audio_key), false);
        serverVideoRecord = preferences.getBoolean(context.getString(R.string.nrtc_setting_other_server_record_video_key), false);
        defaultFrontCamera = preferences.getBoolean(context.getString(R.string.nrtc_setting_vie_default_front_camera_key), true);
        proximityEnabled = preferences.getBoolean(context.getString(R.string.nrtc_setting_voe_call_proximity_key), true);
        encoderMode = Integer.parseInt(preferences.getString(context.getString(R.string.nrtc_setting_vie_hw_encoder_key), "0"));
        decoderMode = Integer.parseInt(preferences.getString(context.getString(R.string.nrtc_setting_vie_hw_decoder_key), "0"));
        fpsReported = preferences.getBoolean(context.getString(R.string.nrtc_setting_vie_fps_reported_key), true);
        aecMode = Integer.parseInt(preferences.getString(context.getString(R.string.nrtc_setting_voe_audio_aec_key), "2"));
        noiseSuppressMode = Integer.parseInt(preferences.getString(context.getString(R.string.nrtc_setting_voe_audio_ns_key), "2"));
        String tmp = preferences.getString(context.getString(R.string.nrtc_setting_vie_max_bitrate_key), "0");
        maxBitrate = Integer.parseInt(TextUtils.isDigitsOnly(tmp) && !TextUtils.isEmpty(tmp) ? tmp : "0");
        tmp = preferences.getString(context.getString(R.string.nrtc_setting_other_device_default_rotation_key), "0");
        defaultDeviceRotation = Integer.parseInt(TextUtils.isDigitsOnly(tmp) && !TextUtils.isEmpty(tmp) ? tmp : "0");
        tmp = preferences.getString(context.getString(R.string.nrtc_setting_other_device_rotation_fixed_offset_key), "0");
        rotationFixedOffset = Integer.parseInt(TextUtils.isDigitsOnly(tmp) && !TextUtils.isEmpty(tmp) ? tmp : "0");
        highQualityAudio = preferences.getBoolean(context.getString(R.string.nrtc_setting_voe_high_quality_key), false);
        dtxEnabled = preferences.getBoolean(context.getString(R.string.nrtc_setting_voe_dtx_key), true);
        webrtcCompat = preferences.getBoolean(context.getString(R.string.nrtc_setting_other_webrtc_compat_key), true);
    }

    /**
     * Only fills avChatParams. Nothing reaches the SDK until setParameters is called in
     * startOutgoingCall or acceptCall.
     */
    private void configureParameters() {
        avChatParams.setBoolean(AVChatParameters.KEY_AUDIO_CALL_PROXIMITY, proximityEnabled);
        avChatParams.setInteger(AVChatParameters.KEY_VIDEO_FIXED_CROP_RATIO, cropRatio);
        avChatParams.setBoolean(AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING, rotationInRendering);
        avChatParams.setBoolean(AVChatParameters.KEY_SERVER_AUDIO_RECORD, serverAudioRecord);
        avChatParams.setBoolean(AVChatParameters.KEY_SERVER_VIDEO_RECORD, serverVideoRecord);
        avChatParams.setBoolean(AVChatParameters.KEY_VIDEO_DEFAULT_FRONT_CAMERA, defaultFrontCamera);
        avChatParams.setInteger(AVChatParameters.KEY_VIDEO_QUALITY, 6);
        avChatParams.setBoolean(AVChatParameters.KEY_VIDEO_FPS_REPORTED, fpsReported);
        avChatParams.setInteger(AVChatParameters.KEY_DEVICE_DEFAULT_ROTATION, defaultDeviceRotation);
        avChatParams.setInteger(AVChatParameters.KEY_DEVICE_ROTATION_FIXED_OFFSET, rotationFixedOffset);
        // The preference is multiplied by 1024, so 800 becomes 819200. A value of 0 leaves the key
        // unset and the SDK default applies.
        if (maxBitrate > 0) {
            avChatParams.setInteger(AVChatParameters.KEY_VIDEO_MAX_BITRATE, maxBitrate * 1024);
        }
        // Preference values 0, 1 and 2 map to disable, SDK built-in first and platform built-in
        // first. Any other value leaves the key unset.
        switch (aecMode) {
            case 0:
                avChatParams.setString(AVChatParameters.KEY_AUDIO_EFFECT_ACOUSTIC_ECHO_CANCELER, "audio_effect_mode_disable");
                break;
            case 1:
                avChatParams.setString(AVChatParameters.KEY_AUDIO_EFFECT_ACOUSTIC_ECHO_CANCELER, "audio_effect_mode_sdk_builtin_priority");
                break;
            case 2:
                avChatParams.setString(AVChatParameters.KEY_AUDIO_EFFECT_ACOUSTIC_ECHO_CANCELER, "audio_effect_mode_platform_builtin_priority");
                break;
        }
        switch (noiseSuppressMode) {
            case 0:
                avChatParams.setString(AVChatParameters.KEY_AUDIO_EFFECT_NOISE_SUPPRESSOR, "audio_effect_mode_disable");
                break;
            case 1:
                avChatParams.setString(AVChatParameters.KEY_AUDIO_EFFECT_NOISE_SUPPRESSOR, "audio_effect_mode_sdk_builtin_priority");
                break;
            case 2:
                avChatParams.setString(AVChatParameters.KEY_AUDIO_EFFECT_NOISE_SUPPRESSOR, "audio_effect_mode_platform_builtin_priority");
                break;
        }
        // Values 0, 1 and 2 select auto, software or hardware codec, and the decoder switch below
        // uses the same mapping. Other values leave the key unset.
        switch (encoderMode) {
            case 0:
                avChatParams.setString(AVChatParameters.KEY_VIDEO_ENCODER_MODE, "media_codec_auto");
                break;
            case 1:
                avChatParams.setString(AVChatParameters.KEY_VIDEO_ENCODER_MODE, "media_codec_software");
                break;
            case 2:
                avChatParams.setString(AVChatParameters.KEY_VIDEO_ENCODER_MODE, "media_codec_hardware");
                break;
        }
        switch (decoderMode) {
            case 0:
                avChatParams.setString(AVChatParameters.KEY_VIDEO_DECODER_MODE, "media_codec_auto");
                break;
            case 1:
                avChatParams.setString(AVChatParameters.KEY_VIDEO_DECODER_MODE, "media_codec_software");
                break;
            case 2:
                avChatParams.setString(AVChatParameters.KEY_VIDEO_DECODER_MODE, "media_codec_hardware");
                break;
        }
        avChatParams.setBoolean(AVChatParameters.KEY_AUDIO_HIGH_QUALITY, highQualityAudio);
        avChatParams.setBoolean(AVChatParameters.KEY_AUDIO_DTX_ENABLE, dtxEnabled);
        // These values are fixed rather than read from preferences: the frame filter is on and
        // video runs at 15 fps.
        avChatParams.setInteger(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0);
        avChatParams.setInteger(AVChatParameters.KEY_VIDEO_FRAME_FILTER_FORMAT, 1);
        avChatParams.setInteger(AVChatParameters.KEY_VIDEO_FRAME_RATE, 15);
        avChatParams.setBoolean(AVChatParameters.KEY_VIDEO_FRAME_FILTER, true);
    }

    public AVChatData getChatData() {
        return chatData;
    }

    /**
     * Does not end the call itself; it asks the host to close.
     */
    public void onBalanceInsufficient() {
        if (listener != null) {
            listener.onCloseRequested();
        }
    }

    /**
     * Marks the call as in progress in CallCache and builds both views. This instance serves as
     * both callback arguments of the chatting view. setCallState dereferences both views, so this
     * must run first.
     */
    public boolean initViews() {
        CallCache.getInstance().setInCall(true);
        chattingView = new VideoPaChattingView(context, rootView.findViewById(R.id.video_pa_chatting_parent_layout), this, this, chatWidth, chatStyle);
        surfaceController = new VideoPreviewController(context, this, rootView.findViewById(R.id.avchat_surface_layout));
        return true;
    }

    /**
     * All shutdown steps share one try, so an exception in one skips the rest. rtcClosed is still
     * set afterwards, so the steps are not retried.
     */
    public void closeRtc() {
        if (!rtcClosed) {
            try {
                AppLogger.getInstance().log("VideoPaUI---closeRtc:stopVideoPreview");
                AVChatManager.getInstance().stopVideoPreview();
                AVChatManager.getInstance().disableVideo();
                AVChatManager.getInstance().disableRtc();
                DialogMaker.dismissProgressDialog();
                RingtonePlayer.getInstance().stop();
            } catch (Exception e) {
                AppLogger.getInstance().logException(e);
            }
            rtcClosed = true;
        }
    }

    /**
     * Any chat type other than AUDIO is treated as an incoming video call.
     */
    public void handleIncomingCall(AVChatData data) {
        chatData = data;
        chatType = chatData.getChatType();
        sessionAccount = data.getAccount();
        if (data.getChatType() == AVChatType.AUDIO) {
            setCallState(CallState.INCOMING_AUDIO_CALLING);
        } else {
            setCallState(CallState.INCOMING_VIDEO_CALLING);
        }
    }

    /**
     * Fixes the SDK order: enable RTC, create the camera capturer once, apply parameters, and for
     * video enable video and start the preview, all before call2. Both views must exist, because
     * setCallState runs at the end.
     */
    public void startOutgoingCall(String account, String nickname, String appface, AVChatType type) {
        sessionAccount = account;
        if (chattingView != null) {
            chattingView.setNickname(nickname);
            chattingView.setAppface(appface);
        }
        AVChatNotifyOption notifyOption = new AVChatNotifyOption();
        AVChatFrom chatFrom = new AVChatFrom();
        chatFrom.setType(fromType);
        // The peer receives fromType as JSON in the call's extend message.
        notifyOption.extendMessage = new Gson().toJson(chatFrom);
        notifyOption.forceKeepCalling = false;
        AVChatManager.getInstance().enableRtc();
        if (cameraCapturer == null) {
            cameraCapturer = AVChatVideoCapturerFactory.createCameraCapturer();
            AVChatManager.getInstance().setupVideoCapturer(cameraCapturer);
        }
        // This direct assignment skips the views. setCallState at the end of the method replaces
        // it with the outgoing state and updates both views.
        callState = type == AVChatType.VIDEO ? CallState.VIDEO : CallState.AUDIO;
        AVChatManager.getInstance().setParameters(avChatParams);
        if (type == AVChatType.VIDEO) {
            AVChatManager.getInstance().enableVideo();
            AVChatManager.getInstance().startVideoPreview();
            AppLogger.getInstance().log("outGoingCalling:startVideoPreview");
        }
        firstCall = false;
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_FRAME_FILTER, true);
        AVChatManager.getInstance().call2(account, type, notifyOption, new AVChatCallback() {
            @Override
            public void onSuccess(Object o) {
                handleCallSuccess((AVChatData) o);
            }

            public void handleCallSuccess(AVChatData data) {
                chatData = data;
                chatType = chatData.getChatType();
                // For audio calls, only the returned chat data is stored.
                if (type != AVChatType.VIDEO) {
                    return;
                }
                // The cast requires the context to be an Activity. If the camera permission is
                // denied, the call stays in its current state without the local large view.
                List<String> permissions = BaseMPermission.getDeniedPermissions((Activity) context, cameraPermissions);
                if (permissions != null && !permissions.isEmpty()) {
                    return;
                }
                setSurfaceAccount(ImSession.getAccount());
                callConnected = true;
                setCallState(CallState.OUTGOING_VIDEO_CALLING);
            }

            @Override
            public void onFailed(int error) {
                LogUtil.d("VideoPaUI", "avChat call failed code->" + error);
                // Both branches end the call the same way with exit code -1, and the 403 branch
                // also shows a permission toast first.
                if (error == 403) {
                    // 通话失败：没有开通音视频
                    CommonUtils.showToast(context, context.getString(R.string.avchat_no_permission));
                    closeRtc();
                    closeSession(-1, 0);
                } else {
                    closeRtc();
                    closeSession(-1, 0);
                }
            }

            @Override
            public void onException(Throwable throwable) {
                LogUtil.d("VideoPaUI", "avChat call onException->" + throwable);
                closeRtc();
                closeSession(-1, 0);
            }
        });
        if (type == AVChatType.AUDIO) {
            setCallState(CallState.OUTGOING_AUDIO_CALLING);
        } else {
            setCallState(CallState.OUTGOING_VIDEO_CALLING);
        }
    }

    /**
     * Both views must already exist (see initViews). This is the only path that notifies them of a
     * state change.
     */
    public void setCallState(CallState state) {
        callState = state;
        surfaceController.onCallStateChanged(callState);
        chattingView.updateCallState(state);
    }

    /**
     * Stops the preview only in the four video states, so an audio call goes straight to
     * disableRtc.
     */
    private void hangUp(int exitCode) {
        if (!rtcClosed) {
            // The preview is stopped and video disabled only in the video states. Other states go
            // straight to disableRtc.
            if (callState == CallState.INCOMING_VIDEO_CALLING || callState == CallState.VIDEO
                    || callState == CallState.OUTGOING_VIDEO_CALLING || callState == CallState.VIDEO_CONNECTING) {
                try {
                    AppLogger.getInstance().log("VideoPaUI---hangUp:stopVideoPreview");
                    AVChatManager.getInstance().stopVideoPreview();
                    AVChatManager.getInstance().disableVideo();
                } catch (Exception e) {
                    AppLogger.getInstance().logException(e);
                }
            }
            // The peer is told through hangUp2 only for exit codes 2, 19 and 20, and only once
            // chat data exists. For example, onPreviewSwap after an accept passes 2, sends
            // hangUp2, then calls closeSession(2, 1), which also starts a cost query.
            if ((exitCode == 2 || exitCode == 19 || exitCode == 20) && chatData != null) {
                AVChatManager.getInstance().hangUp2(chatData.getChatId(), new AVChatCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleHangUpSuccess((Void) o);
                    }

                    public void handleHangUpSuccess(Void arg) {

                    }

                    @Override
                    public void onFailed(int i) {
                        LogUtil.d("VideoPaUI", "hangup onFailed->" + i);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        LogUtil.d("VideoPaUI", "hangup onException->" + throwable);
                    }
                });
            }
            AVChatManager.getInstance().disableRtc();
            rtcClosed = true;
            // closeRtc inside closeSession now sees rtcClosed as true and does nothing more.
            closeSession(exitCode, 1);
            RingtonePlayer.getInstance().stop();
        }
    }

    /**
     * rechargeTipsFlag is only forwarded to getSessionCost. hangUp passes 1, and the failure and
     * reject paths pass 0.
     */
    public void closeSession(int exitCode, int rechargeTipsFlag) {
        closeRtc();
        observeMessages(false);
        callAccepted.set(false);
        callConnected = false;
        localVideoMuted = false;
        Log.i("sym", "closeSession--AVChatExitCode:" + exitCode + ",rechargeTipsFlag:" + rechargeTipsShowing + ", avChatData:" + chatData);
        // The cost query runs only for exit codes 2 and 19, and only when no earlier query is
        // pending.
        if ((exitCode == 2 || exitCode == 19)
                && rechargeTipsShowing == false) {
            rechargeTipsShowing = true;
            RechargeHelper helper = new RechargeHelper();
            helper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
                @Override
                public void result(HttpBaseResponse obj) {
                    rechargeTipsShowing = false;
                    // A null response is treated as a network failure. The listener's recharge
                    // prompt follows only when getSex returns 2.
                    if (obj == null) {
                        CommonUtils.showToast(context, context.getString(R.string.fail_to_net));
                        if (SessionInfo.getInstance().getSex() == 2) {
                            listener.onRechargeRequired();
                        }
                    } else {
                        ImCheckResponse response = (ImCheckResponse) obj;
                        // A result of 1 shows the server message: as a top overlay when getSex is
                        // not 2, otherwise through the listener.
                        if (response.getResult() == 1) {
                            if (SessionInfo.getInstance().getSex() != 2) {
                                showRechargeTips(response.getMsg());
                            } else {
                                listener.showRechargeMessage(response.getMsg());
                            }

                        } else {
                            if (SessionInfo.getInstance().getSex() == 2) {
                                listener.onRechargeRequired();
                            }
                            CommonUtils.showToast(ImSession.getContext(), obj.getMsg());
                        }
                    }
                }
            });
            helper.getSessionCost(getSessionAccount(), chatType, rechargeTipsFlag, fromType);

        }
        // When getSex is not 2, every exit code except 20 and 2 shows this fixed toast, for
        // example -1 from a failed call, 5 from a reject, or 19.
        if (exitCode != 20 && exitCode != 2 && SessionInfo.getInstance().getSex() != 2) {
            CommonUtils.showToast(context, "手慢无！该女神已被别人抢走了！");
        }
        // Clears the in-call state in CallCache before telling the host the call finished.
        CallCache.getInstance().setInCall(false);
        CallCache.getInstance().clear();
        listener.onFinish2();
        if (SessionInfo.getInstance().getSex() != 2) {
            listener.onRechargeRequired();
        }
    }

    /**
     * Releases renderers and resets the chatting view after shutting down RTC. Either view may
     * still be null if initViews never ran.
     */
    public void release() {
        closeRtc();
        if (this.surfaceController != null) {
            this.surfaceController.releaseRenderers();
        }
        if (this.chattingView != null) {
            chattingView.reset();
        }
    }

    /**
     * Adds a 50 dp, non-focusable TYPE_TOAST window at the top of the screen through the
     * application context, and the delayed task removes it after 2500 ms. Once an overlay has been
     * created, later calls do nothing.
     */
    private void showRechargeTips(String content) {
        if (windowManager != null) {
            return;
        }
        ScreenUtil.getDisplayWidth();
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.TOP;
        layoutParams.windowAnimations = R.style.AnimTopIn;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.height = ScreenUtil.dip2px(50);

        overlayView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.avchat_recharge_sum_popu_layout, null);
        TextView tvContent = (TextView) overlayView.findViewById(R.id.tv_avchat_recharge_content);
        tvContent.setText(content);
        windowManager.addView(overlayView, layoutParams);
        handler.postDelayed(dismissTipsTask, 2500);
    }

    /**
     * Passing true registers messageObserver and false unregisters it, on the same SDK observer
     * service.
     */
    private void observeMessages(boolean observe) {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, observe);
    }

    /**
     * Needs chatData to be set. It closes the session at once with exit code 5 rather than waiting
     * for hangUp2's callback. Because 5 is neither 2 nor 19, no cost query follows.
     */
    private void rejectCall() {
        AVChatManager.getInstance().hangUp2(chatData.getChatId(), new AVChatCallback() {
            @Override
            public void onSuccess(Object o) {
                handleRejectSuccess((Void) o);
            }

            public void handleRejectSuccess(Void arg) {
                LogUtil.d("VideoPaUI", "reject onSuccess-");
            }

            @Override
            public void onFailed(int code) {
                LogUtil.d("VideoPaUI", "reject onFailed->" + code);
            }

            @Override
            public void onException(Throwable exception) {
                LogUtil.d("VideoPaUI", "reject onException");
            }
        });
        closeSession(5, 0);
    }

    private void switchToAudioState() {
        setCallState(CallState.AUDIO);
    }

    /**
     * The connecting state is set first, so the check below sees VIDEO_CONNECTING for every state
     * except INCOMING_AUDIO_CALLING. chatData must already hold the incoming call.
     */
    private void acceptCall() {
        if (callState == CallState.INCOMING_AUDIO_CALLING) {
            setCallState(CallState.AUDIO_CONNECTING);
        } else {
            setCallState(CallState.VIDEO_CONNECTING);
        }
        AVChatManager.getInstance().enableRtc();
        if (cameraCapturer == null) {
            cameraCapturer = AVChatVideoCapturerFactory.createCameraCapturer();
            AVChatManager.getInstance().setupVideoCapturer(cameraCapturer);
        }
        AVChatManager.getInstance().setParameters(avChatParams);
        if (callState == CallState.VIDEO_CONNECTING) {
            AVChatManager.getInstance().enableVideo();
            AVChatManager.getInstance().startVideoPreview();
            AppLogger.getInstance().log("receiveInComingCall:startVideoPreview");
        }
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_FRAME_FILTER, true);
        AVChatManager.getInstance().accept2(chatData.getChatId(), new AVChatCallback() {
            @Override
            public void onSuccess(Object o) {
                handleAcceptSuccess((Void) o);
            }

            public void handleAcceptSuccess(Void var) {
                LogUtil.i("VideoPaUI", "accept success");
                callAccepted.set(true);
                callConnected = true;
            }

            // Both failure paths close with exit code 2, so a cost query may follow before
            // handleAcceptFailed runs.
            @Override
            public void onFailed(int code) {
                CommonUtils.showToast(context, "对方已挂断");
                Log.e("VideoPaUI", "accept onFailed->" + code);
                closeSession(2, 0);
                handleAcceptFailed();
            }

            @Override
            public void onException(Throwable exception) {
                Log.e("VideoPaUI", "accept exception->" + exception);
                closeSession(2, 0);
                handleAcceptFailed();
            }
        });
    }

    private void handleAcceptFailed() {
        if (!rtcClosed) {
            if (callState == CallState.VIDEO_CONNECTING) {
                AppLogger.getInstance().log("VideoPaUI---handleAcceptFailed:stopVideoPreview");
                AVChatManager.getInstance().stopVideoPreview();
                AVChatManager.getInstance().disableVideo();
            }
            AVChatManager.getInstance().disableRtc();
            rtcClosed = true;
            closeSession(20, 0);
        }
    }

    /**
     * Ends the call with exit code 2 once it has been accepted, otherwise 20. Either code sends
     * hangUp2 when chat data exists.
     */
    @Override
    public void onPreviewSwap() {
        if (callAccepted.get()) {
            hangUp(2);
        } else {
            hangUp(20);
        }
    }

    /**
     * Incoming or connecting calls are rejected, and a pending audio-to-video request drops back
     * to AUDIO. Every other state is left unchanged.
     */
    public void cancelCall() {
        switch (callState) {
            case INCOMING_AUDIO_CALLING:
            case AUDIO_CONNECTING:
                rejectCall();
                break;
            case INCOMING_AUDIO_TO_VIDEO:
                switchToAudioState();
                break;
            case INCOMING_VIDEO_CALLING:
            case VIDEO_CONNECTING:
                rejectCall();
                break;
        }
    }

    /**
     * Before answering, asks the server through receiveAVChat whether this session may be
     * accepted. A result of 1 accepts according to the current state. Results -5 and -10008 cancel
     * and open RechargeDialogActivity, and any other result, or no response, cancels with a toast.
     */
    @Override
    public void onCameraOpened() {
        RechargeHelper helper = new RechargeHelper();
        helper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
            @Override
            public void result(HttpBaseResponse obj) {
                if (obj == null) {
                    cancelCall();
                    CommonUtils.showToast(context, context.getString(R.string.fail_to_net));
                } else if (obj.getResult() == 1) {
                    // A floating room window that is still shown is released before accepting.
                    if (RoomSession.getInstance().isFloatingShown()) {
                        RoomSession.getInstance().release(context);
                    }
                    switch (callState) {
                        case INCOMING_AUDIO_CALLING:
                            acceptCall();
                            // acceptCall has already set this same state, so this call just
                            // repeats the view updates.
                            setCallState(CallState.AUDIO_CONNECTING);
                            break;
                        case INCOMING_AUDIO_TO_VIDEO:
                            handleVideoUpgrade();
                            break;
                        case INCOMING_VIDEO_CALLING:
                            acceptCall();
                            setCallState(CallState.VIDEO_CONNECTING);
                            break;
                    }
                } else if (obj.getResult() == -5) {
                    cancelCall();
                    Intent intent = new Intent(context, RechargeDialogActivity.class);
                    context.startActivity(intent);
                } else if (obj.getResult() == -10008) {
                    cancelCall();
                    Intent intent = new Intent(context, RechargeDialogActivity.class);
                    context.startActivity(intent);
                } else {
                    cancelCall();
                    CommonUtils.showToast(context, obj.getMsg());
                }
            }
        });
        helper.receiveAVChat(getSessionAccount(), chatType, fromType);
    }

    @Override
    public void onCameraClosed() {
        // cameraCapturer is created only in startOutgoingCall and acceptCall, so this must run
        // after one of them.
        cameraCapturer.switchCamera();
    }

    /**
     * Toggles muting of local video. Turning the camera off is refused with a toast when getSex
     * returns 2, while turning it back on is always allowed. The camera icon is refreshed after
     * either change.
     */
    @Override
    public void onHangUp() {
        if (!localVideoMuted) {
            if (SessionInfo.getInstance().getSex() == 2) {
                CommonUtils.showToast(context, "学妹不能关闭摄像头");
                return;
            }
            AVChatManager.getInstance().muteLocalVideo(true);
            localVideoMuted = true;
            surfaceController.showLocalCameraOff();
        } else {
            AVChatManager.getInstance().muteLocalVideo(false);
            localVideoMuted = false;
            surfaceController.hideLocalCameraOff();
        }
        chattingView.updateCameraIcon();
    }

    /**
     * Puts the call into the pending audio-to-video state. cancelCall returns it to AUDIO.
     */
    public void requestVideoUpgrade() {
        this.setCallState(CallState.INCOMING_AUDIO_TO_VIDEO);
    }

    private void handleVideoUpgrade() {
    }

    public void setSurfaceAccount(String account) {
        surfaceController.showLargeVideo(account);
    }

    /**
     * Shows the user's own account in the small view and applies the camera-off cover that matches
     * localVideoMuted.
     */
    public void initSmallSurface() {
        AppLogger.getInstance().log("initSmallSurfaceView:" + ImSession.getAccount());
        surfaceController.showSmallVideo(ImSession.getAccount());
        AppLogger.getInstance().log("initSmallSurfaceView:" + localVideoMuted);
        if (localVideoMuted) {
            surfaceController.showLocalCameraOff();
        } else {
            surfaceController.hideLocalCameraOff();
        }

    }

    public void resumeSurface() {
        surfaceController.showPeerCameraOff();
    }

    public void pauseSurface() {
        surfaceController.hidePeerCameraOff();
    }

    /**
     * Each flag that is set unmutes that local track once and is then cleared, so calling this
     * again does nothing.
     */
    public void restoreMuteState() {
        if (muteVideoOnExit) {
            AVChatManager.getInstance().muteLocalVideo(false);
            muteVideoOnExit = false;
        }
        if (muteAudioOnExit) {
            AVChatManager.getInstance().muteLocalAudio(false);
            muteAudioOnExit = false;
        }
    }

    public CallState getCallState() {
        return callState;
    }

    public void setSessionAccount(String account) {
        this.sessionAccount = account;
    }

    /**
     * Lookup order is the field, then CallCache's receiver id, then the account of CallCache's
     * chat data, else "". The field is checked for null only, so an empty sessionAccount is
     * returned as it is.
     */
    public String getSessionAccount() {
        if (sessionAccount != null) {
            return sessionAccount;
        } else if (!TextUtils.isEmpty(CallCache.getInstance().getReceiverId())) {
            return CallCache.getInstance().getReceiverId();
        } else {
            if (CallCache.getInstance().getAvChatData() != null && !TextUtils.isEmpty(CallCache.getInstance().getAvChatData().getAccount())) {
                return CallCache.getInstance().getAvChatData().getAccount();
            }
            return "";
        }
    }


    public void showGiftPopup(View view) {
        listener.showGiftPopupWindow(view);
    }

    /**
     * After opening the beauty popup, the controller is asked to swap the views if the small one
     * shows the user.
     */
    public void showBeautyPopup(View view) {
        listener.showBeautySettingsPW(view);
        surfaceController.swapIfSmallIsSelf();
    }

    /**
     * Host callbacks. This class calls them from gift handling, session close, recharge results
     * and popup requests.
     */
    public interface VideoPaListener {
        void onCloseRequested();

        void showRechargeMessage(String msg);

        void onGiftReceived(String account, String nickname, int number, String giftName, int sum, String avatar, String giftId);

        void onGiftNotice(String giftId, int number, String avatar);

        void onGiftSent(String giftId, int number, int sum, String giftName);

        void onFinish2();

        void onRechargeRequired();

        void showBeautySettingsPW(View view);

        void showGiftPopupWindow(View view);
    }
}
