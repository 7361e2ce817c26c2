/*
 * Drives the video-call screen's overlay: it picks which layouts show for each call state, fills
 * in the peer's name and avatar, and runs the call timer and the paid-trial countdown. A
 * controller calls updateCallState for each state change; the first such call binds the views
 * lazily, and every later update relies on those bindings. Peer details come from
 * setNickname/setAppface or from a user_tips request, with the NIM user cache as the fallback.
 * Clicks go to the callback or controller, and reset clears the per-call data, dialog and
 * countdown between calls.
 */
package com.zenroro.club.sv.videopa.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.CommonDialog;
import com.zenroro.club.sv.base.ui.view.RoundImageView;
import com.zenroro.club.sv.bean.UserTipsResponse;
import com.zenroro.club.sv.bean.http.ImCheckResponse;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.DeviceUtils;
import com.zenroro.club.sv.msg.chat.CallCache;
import com.zenroro.club.sv.msg.type.CallState;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.RechargeHelper;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.strawberry.chat.R;

import java.util.HashMap;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Acts as the shared click listener for the bottom buttons and dispatches on the clicked view's
 * id.
 */
public class VideoPaChattingView implements View.OnClickListener {
    private Context context;
    private View rootView;
    private VideoCallCallback callback;
    private VideoPaUi controller;
    /**
     * Shown in the trial countdown text as the per-minute price after the trial ends.
     */
    private int chargePerMinute;
    /**
     * Trial length in minutes; zero or less turns the countdown off.
     */
    private int trialMinutes;
    /**
     * Guards initViews so the view lookups and listener setup run once per instance.
     */
    private boolean initialized = false;

    // Request layout (pending state)
    private RelativeLayout requestLayout;
    private ImageView requestBg;
    private RoundImageView requestPhoto;
    private TextView requestNickname;

    // Active call layout
    private View chattingLayout;
    private ImageView topPhoto;
    private TextView topNickname;
    private TextView topFollow;

    // Bottom buttons
    private View bottomHangup;
    private View bottomCloseCamera;
    private ImageView bottomCloseCameraImg;
    private View switchCamera;
    private Chronometer chronometer;
    private View bottomSendGift;
    private TextView quanTime;
    private View bottomBeauty;

    // Data
    private String nickname;
    private String appface;
    /**
     * Wall-clock time when the chronometer was last started, used by the 30-second hang-up guard.
     */
    private long callStartTime;
    private CommonDialog hangupDialog;
    /**
     * Only one countdown runs at a time; a new one cancels the old one, and reset cancels it too.
     */
    private CountDownTimer countDownTimer;

    /**
     * Only stores its arguments; no view is looked up until the first updateCallState call.
     */
    public VideoPaChattingView(Context context, View rootView, VideoCallCallback callback,
                               VideoPaUi controller, int chargePerMinute, int trialMinutes) {
        this.context = context;
        this.rootView = rootView;
        this.callback = callback;
        this.controller = controller;
        this.chargePerMinute = chargePerMinute;
        this.trialMinutes = trialMinutes;
    }

    /**
     * Returns early when already bound or when there is no root view. Every other view access
     * assumes this has run, so updateCameraIcon and reset need a prior updateCallState call.
     */
    private void initViews() {
        if (initialized || rootView == null) return;

        // Requesting states
        requestLayout = (RelativeLayout) rootView.findViewById(R.id.video_pa_chatting_request_layout);
        requestBg = (ImageView) rootView.findViewById(R.id.video_pa_chatting_request_bg);
        requestPhoto = (RoundImageView) rootView.findViewById(R.id.video_pa_chatting_request_photo);
        requestPhoto.setTopFlag(true);
        requestPhoto.setBottomFlag(true);
        requestNickname = (TextView) rootView.findViewById(R.id.video_pa_chatting_request_nickname);

        // Active call states
        chattingLayout = rootView.findViewById(R.id.video_pa_chatting_layout);
        topPhoto = (ImageView) rootView.findViewById(R.id.video_pa_chatting_top_photo);
        topNickname = (TextView) rootView.findViewById(R.id.video_pa_chatting_top_nickname);
        topFollow = (TextView) rootView.findViewById(R.id.video_pa_chatting_top_follow);

        bottomHangup = rootView.findViewById(R.id.video_pa_chatting_bottom_hangup);
        bottomCloseCamera = rootView.findViewById(R.id.video_pa_chatting_bottom_close_camera);
        bottomCloseCameraImg = (ImageView) rootView.findViewById(R.id.video_pa_chatting_bottom_close_camera_img);
        switchCamera = rootView.findViewById(R.id.video_pa_chatting_switch_camera);
        chronometer = (Chronometer) rootView.findViewById(R.id.chatting_video_time);
        bottomSendGift = rootView.findViewById(R.id.video_pa_chatting_bottom_sendgift);
        quanTime = (TextView) rootView.findViewById(R.id.video_pa_chatting_quan_time);
        bottomBeauty = rootView.findViewById(R.id.video_pa_chatting_bottom_beauty);

        // Show/hide beauty button
        if (DeviceUtils.isBeautyAvailable()) {
            bottomBeauty.setVisibility(View.VISIBLE);
        } else {
            bottomBeauty.setVisibility(View.GONE);
        }
        bottomBeauty.setOnClickListener(this);

        topFollow.setOnClickListener(this);
        switchCamera.setOnClickListener(this);
        bottomCloseCamera.setOnClickListener(this);
        bottomSendGift.setOnClickListener(this);
        bottomHangup.setOnClickListener(this);

        // The flag is set before updateCameraIcon, which needs bottomCloseCameraImg to be bound.
        initialized = true;
        updateCameraIcon();
    }

    /**
     * Fetches the peer's profile for the current room. On success it stores the nickname and
     * avatar, redraws them, and decides whether the follow button shows.
     */
    private void requestUserTips() {
        HashMap<String, String> params = CommonUtils.getBaseParams();
        params.put("roomid", SessionInfo.getInstance().getRoomId() + "");
        params.put("tuid", controller.getSessionAccount());

        ApiClient.request(UrlConfig.getUrl("/live/room/user_tips/v2"),
                new RequestParams(params),
                new JsonResponseHandler(UserTipsResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        // Only result 1 counts as success; other results leave the fallback name
                        // and avatar in place.
                        if (response.getResult() == 1) {
                            UserTipsResponse tipsResponse = (UserTipsResponse) response;
                            if (tipsResponse != null && tipsResponse.getData() != null &&
                                    tipsResponse.getData().getUserinfo() != null) {
                                nickname = tipsResponse.getData().getUserinfo().getNickname();
                                appface = tipsResponse.getData().getUserinfo().getAppface();
                                updateUserInfo();

                                // A follow value of 1 hides the button. Any other value shows it
                                // and replaces its listener so that a tap calls followUser.
                                if (tipsResponse.getData().getUserinfo().getFollow() == 1) {
                                    if (topFollow != null) topFollow.setVisibility(View.GONE);
                                } else {
                                    if (topFollow != null) {
                                        topFollow.setVisibility(View.VISIBLE);
                                        topFollow.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                followUser();
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }

                    // Failures are ignored, so the cached display name and avatar stay on screen.
                    @Override
                    public void onFailure(Throwable e) {
                    }
                });
    }

    /**
     * Follows the call peer. Result 1 shows a success toast and hides the button; any other result
     * shows the server's message as a toast.
     */
    private void followUser() {
        HashMap<String, String> params = CommonUtils.getBaseParams();
        params.put("follow_uid", controller.getSessionAccount());
        ApiClient.request(UrlConfig.getUrl("/live/fans/follow"),
                new RequestParams(params),
                new JsonResponseHandler(HttpBaseResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            CommonUtils.showToast(context, context.getString(R.string.follow_success));
                            if (topFollow != null) topFollow.setVisibility(View.GONE);
                        } else {
                            CommonUtils.showToast(context, response.getMsg());
                        }
                    }
                });
    }

    // --- Update methods ---

    public void updateCallState(CallState callState) {
        // Binds the views lazily, so the first state update is what makes the screen usable.
        initViews();

        // Each listed state redraws the peer info. VIDEO alone also starts the timer and trial
        // countdown, so each VIDEO update restarts them.
        switch (callState) {
            case OUTGOING_VIDEO_CALLING:
                updateUserInfo();
                break;
            case INCOMING_VIDEO_CALLING:
                updateUserInfo();
                break;
            case VIDEO:
                updateUserInfo();
                showChronometer(true);
                break;
            case VIDEO_CONNECTING:
                updateUserInfo();
                break;
            case OUTGOING_AUDIO_TO_VIDEO:
                updateUserInfo();
                break;
            default:
                break;
        }

        // Visibility is chosen from whether the state counts as video mode, not from the switch
        // above, so states without a case still update visibility.
        updateViewsForState(CallState.isVideoMode(callState), callState);
    }

    /**
     * Chooses the icon from the engine's local-video mute state: when video is muted the button
     * shows the open-camera image, otherwise the close-camera image.
     */
    public void updateCameraIcon() {
        if (AVChatManager.getInstance().isLocalVideoMuted()) {
            bottomCloseCameraImg.setImageResource(R.drawable.chating_video_open_camera);
        } else {
            bottomCloseCameraImg.setImageResource(R.drawable.chating_video_close_camera);
        }
    }

    // --- Visibility ---

    private void updateViewsForState(boolean isVideoState, CallState callState) {
        // Outside video mode the whole root is hidden and the inner layouts keep their last
        // visibility.
        rootView.setVisibility(isVideoState ? View.VISIBLE : View.GONE);

        if (isVideoState) {
            // On an outgoing video call, the request layout is shown only for a fresh call. When
            // the call is an upgrade from audio, the request layout is left as it was and only the
            // active layout is hidden.
            if (callState == CallState.OUTGOING_VIDEO_CALLING) {
                // Outgoing: show requesting bg
                if (controller.audioToVideo) {
                    // Upgrading from audio
                    chattingLayout.setVisibility(View.GONE);
                } else {
                    requestLayout.setVisibility(View.VISIBLE);
                    chattingLayout.setVisibility(View.GONE);
                }
                // Clears the upgrade flag here so it affects only one outgoing-calling pass.
                controller.audioToVideo = false;
            } else if (callState == CallState.INCOMING_VIDEO_CALLING) {
                // Incoming video: hide both layouts
                requestLayout.setVisibility(View.GONE);
                chattingLayout.setVisibility(View.GONE);
                controller.audioToVideo = false;
                // An incoming video call hides both overlays and tells the callback the camera is
                // open.
                callback.onCameraOpened();
            } else if (callState == CallState.VIDEO) {
                // Active video call
                requestLayout.setVisibility(View.GONE);
                chattingLayout.setVisibility(View.VISIBLE);
                controller.audioToVideo = false;
            } else if (callState == CallState.OUTGOING_AUDIO_TO_VIDEO) {
                // Sets the upgrade flag first and then moves the controller to
                // OUTGOING_VIDEO_CALLING; the flag is read on that state's branch above.
                controller.audioToVideo = true;
                controller.setCallState(CallState.OUTGOING_VIDEO_CALLING);
            }
        }
    }

    /**
     * Fills the name and three avatar views. Values from the setters or the tips response win;
     * otherwise it falls back to the NIM cache and asks the server for the tips.
     */
    private void updateUserInfo() {
        String account = controller.getSessionAccount();

        // An empty or null nickname counts as missing and uses the cached display name for the
        // session account.
        if (!TextUtils.isEmpty(nickname)) {
            requestNickname.setText(nickname);
            topNickname.setText(nickname);
        } else {
            requestNickname.setText(NimUserInfoCache.getInstance().getUserDisplayName(account));
            topNickname.setText(NimUserInfoCache.getInstance().getUserDisplayName(account));
        }

        if (!TextUtils.isEmpty(appface)) {
            // The same image is loaded three ways: circle-cropped for the top bar, blurred as the
            // request background, and with 12-pixel rounded corners and no margin for the request
            // photo.
            Glide.with(context.getApplicationContext()).load(appface)
                    .placeholder(R.drawable.default_newblogfaceico)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(rootView.getContext())})
                    .into(topPhoto);
            Glide.with(context.getApplicationContext()).load(appface)
                    .error(0)
                    .dontAnimate().placeholder(R.drawable.video_pa_boy_bg)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .bitmapTransform(new Transformation[]{new BlurTransformation(rootView.getContext())})
                    .into(requestBg);
            Glide.with(context.getApplicationContext()).load(appface)
                    .placeholder(R.drawable.room_loading)
                    .error(0).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(0)
                    .bitmapTransform(new Transformation[]{new RoundedCornersTransformation(rootView.getContext(), 12, 0)})
                    .into(requestPhoto);
        } else {
            // Stays empty when the cache has no entry for the account, so each image shows its
            // placeholder or error drawable.
            String avatar = "";
            if (NimUserInfoCache.getInstance().getUserInfo(account) != null) {
                avatar = NimUserInfoCache.getInstance().getUserInfo(account).getAvatar();
            }
            Glide.with(context.getApplicationContext()).load(avatar)
                    .placeholder(R.drawable.default_newblogfaceico)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(rootView.getContext())})
                    .into(topPhoto);
            Glide.with(context.getApplicationContext()).load(avatar)
                    .error(0).dontAnimate().placeholder(R.drawable.video_pa_boy_bg)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .bitmapTransform(new Transformation[]{new BlurTransformation(rootView.getContext())})
                    .into(requestBg);
            Glide.with(context.getApplicationContext()).load(avatar)
                    .placeholder(R.drawable.room_loading).error(0)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(0)
                    .bitmapTransform(new Transformation[]{new RoundedCornersTransformation(rootView.getContext(), 12, 0)})
                    .into(requestPhoto);
            // Runs only on the fallback path. Once the response fills appface, the redraw it
            // triggers takes the first branch and does not request again.
            requestUserTips();
        }

        // Hides the follow button on every redraw. The button reappears only when a tips response
        // reports that the peer is not followed.
        topFollow.setVisibility(View.GONE);
    }

    /**
     * Showing the timer starts both the chronometer and the trial countdown; hiding it only
     * changes visibility.
     */
    private void showChronometer(boolean show) {
        chronometer.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // The base comes from CallCache, so a timer rebuilt during the same call keeps
            // counting from the stored start instead of from zero.
            chronometer.setBase(CallCache.getInstance().getStartTime());
            chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    // Writes the base back on every tick so CallCache always holds the value this
                    // timer uses.
                    CallCache.getInstance().setStartTime(chronometer.getBase());
                }
            });
            chronometer.start();
            // Reset on each VIDEO update, so the 30-second hang-up window counts from the latest
            // update.
            callStartTime = System.currentTimeMillis();
            startTrialCountdown();
        }
    }

    private void startTrialCountdown() {
        // No countdown for user type 2 or when there is no trial time; the quan time text then
        // stays as it was.
        if (SessionInfo.getInstance().getUserType() == 2 || trialMinutes <= 0) return;
        // Cancelling before creating keeps two timers from updating the same text.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        quanTime.setVisibility(View.VISIBLE);
        // The duration is minutes × 60 × 1000 ms with 1000 ms ticks. For example, 3 minutes gives
        // 180000 ms, so the first tick reads about 179 seconds.
        countDownTimer = new CountDownTimer(trialMinutes * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The text reads: trial time remaining N seconds, after which the charge is
                // chargePerMinute energy per minute. N is whole seconds from integer division.
                String text = "体验时间剩余" + millisUntilFinished / 1000 + "秒(结束后" +
                        chargePerMinute + "能量/分钟)";
                quanTime.setText(text);

                // Ten seconds before the trial ends, re-check the balance
                if (millisUntilFinished / 1000 == 10) {
                    // Integer division maps any tick from 10000 to 10999 ms to 10, and a fresh
                    // helper is built for each such tick.
                    RechargeHelper rechargeHelper = new RechargeHelper();
                    rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
                        @Override
                        public void result(HttpBaseResponse checkResponse) {
                            if (checkResponse != null) {
                                if (checkResponse.getResult() == 1) {
                                    ImCheckResponse response = (ImCheckResponse) checkResponse;
                                    if (response.getData() != null &&
                                            !TextUtils.isEmpty(response.getData().getFree())) {
                                        // The free value is parsed as an integer; a value of 1 or
                                        // less ends the trial as insufficient balance.
                                        int free = Integer.valueOf(response.getData().getFree()).intValue();
                                        if (free <= 1) {
                                            controller.onBalanceInsufficient();
                                        }
                                    }
                                } else if (checkResponse.getResult() == -5) {
                                    // A result of -5 is also handled as insufficient balance,
                                    // without reading the data.
                                    controller.onBalanceInsufficient();
                                }
                            }
                        }
                    });
                    // Starts the balance check for the session account as a video call; its answer
                    // arrives through the listener above.
                    rechargeHelper.imCheck(null, controller.getSessionAccount(), AVChatType.VIDEO, 2);
                }
            }

            @Override
            public void onFinish() {
                // The text hides when the trial ends but the call keeps going; charging after that
                // point is left to other code.
                quanTime.setVisibility(View.GONE);
            }
        };
        countDownTimer.start();
    }

    // --- Click handling ---

    @Override
    public void onClick(View v) {
        // Ids with no case, such as the follow button's, do nothing here.
        switch (v.getId()) {
            case R.id.video_pa_chatting_switch_camera:
                callback.onCameraClosed();
                break;
            case R.id.video_pa_chatting_bottom_close_camera:
                callback.onHangUp();
                break;
            case R.id.video_pa_chatting_bottom_beauty:
                controller.showBeautyPopup(v);
                break;
            case R.id.video_pa_chatting_bottom_sendgift:
                controller.showGiftPopup(v);
                break;
            case R.id.video_pa_chatting_bottom_hangup:
                // For user type 2, hanging up within 30000 ms of the timer start needs
                // confirmation. The dialog says that hanging up within 30 seconds earns nothing
                // and asks whether to continue.
                if (SessionInfo.getInstance().getUserType() == 2 &&
                        (System.currentTimeMillis() - callStartTime) < 30000) {
                    hangupDialog = new CommonDialog(context);
                    hangupDialog.setText("30秒内挂断，没有任何收益，确定挂断？");
                    // The dialog cannot be dismissed by back or by tapping outside, so the user
                    // has to pick one of its two buttons.
                    hangupDialog.setCancelable(false);
                    hangupDialog.setCanceledOnTouchOutside(false);
                    hangupDialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hangupDialog.dismiss();
                        }
                    });
                    hangupDialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hangupDialog.dismiss();
                            // Confirming leads to the same callback as the path without a dialog.
                            callback.onPreviewSwap();
                        }
                    });
                    hangupDialog.show();
                } else {
                    callback.onPreviewSwap();
                }
                break;
        }
    }

    /**
     * Takes priority over the NIM cache in the next updateUserInfo, until reset clears it.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAppface(String appface) {
        this.appface = appface;
    }

    /**
     * Clears the per-call peer data so the next call falls back to the cache. It also closes any
     * open hang-up dialog and stops the trial countdown.
     */
    public void reset() {
        nickname = null;
        appface = null;
        if (hangupDialog != null && hangupDialog.isShowing()) {
            hangupDialog.dismiss();
        }
        hangupDialog = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Needs initViews to have run, since quanTime is bound only there.
        quanTime.setVisibility(View.GONE);
    }
}
