/*
 * Drives the voice-call screen of a one-to-one audio chat. An owner pushes each CallState into
 * setCallState, which binds the views on the first audio state and fills in the peer's name,
 * avatar, status text and rate tip. It then shows only the panels that suit that state. Button
 * taps go through onClick, either to the AvChatController (answer, refuse, hang up, switch to
 * video) or to the AVChatCallManager (gifts, balance, floating window). Mute, speaker and the
 * call's start time are kept in the CallCache singleton, so shrinking to a floating window saves
 * them and re-entering the AUDIO state restores them.
 */
package com.zenroro.club.sv.msg.avchat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.CommonDialog;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.base.ui.view.RoundImageView;
import com.zenroro.club.sv.bean.UserTipsResponse;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.msg.avchat.mode.ChatMode;
import com.zenroro.club.sv.msg.avchat.mode.ChatModeParser;
import com.zenroro.club.sv.msg.chat.CallCache;
import com.zenroro.club.sv.msg.type.CallState;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.RechargeHelper;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.permission.AndPermissionCheck;
import com.netease.nim.uikit.viewinterface.SmallerWindowListener;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.strawberry.chat.R;

import java.util.HashMap;
import java.util.List;

/**
 * Holds view references plus the peer profile fetched from the server. Every view field stays null
 * until initViews has run, so the methods that touch them rely on setCallState having first been
 * called with an audio state.
 */
public class AudioCallView implements View.OnClickListener {

    private View rootView;
    private Context context;
    /**
     * Receives the user's call actions (answer, refuse, hang up, switch to video). It also
     * supplies the chat mode value and the incoming flag that decide whether a refusal needs
     * confirmation.
     */
    private AvChatController callControl;
    /**
     * Supplies the peer account, the per-minute rates and the balance check, and hosts the
     * floating window and gift sending.
     */
    private AVChatCallManager callInfoProvider;
    /**
     * Told to finish the current screen once the floating window is shown; it is null-checked
     * before use.
     */
    SmallerWindowListener smallerWindowListener;
    /**
     * Makes initViews bind views and attach listeners only once; it stays false when rootView is
     * null.
     */
    private boolean viewsInitialized = false;

    public AudioCallView(Context context, View rootView, AvChatController control, SmallerWindowListener smallerWindowListener, AVChatCallManager info) {
        this.rootView = rootView;
        this.context = context;
        this.callControl = control;
        this.callInfoProvider = info;
        this.smallerWindowListener = smallerWindowListener;
    }

    //--- 状态切换 ---
    public void setCallState(CallState state) {
        // Views are bound before the switch because every branch below writes to them; after its
        // first successful run, initViews returns at once.
        if (CallState.isAudioState(state)) {
            initViews();
        }
        switch (state) {
            // Outgoing call, still waiting for the callee; the rate tip for this side is placed by
            // applyStateViews.
            case OUTGOING_AUDIO_CALLING:
                onCallConnected(false);
                refreshUserInfo();
                showStatusText("等待对方接听");
                break;
            case INCOMING_AUDIO_CALLING:
                onCallConnected(false);
                refreshUserInfo();
                showStatusText("邀请与你语音聊天");
                // Fast mode shows an extra tip image to the callee and any other mode hides it, so
                // the image is set explicitly every time this state is applied.
                if(ChatModeParser.toChatMode(callControl.getChatModeValue()) == ChatMode.Fast){
                    fastTips.setVisibility(View.VISIBLE);
                }else {
                    fastTips.setVisibility(View.GONE);
                }
                break;
            case AUDIO:
                // Logs the cached mute and speaker flags under the tag sym before they are applied
                // to the checkboxes below.
                Log.i("sym",""+CallCache.getInstance().isIncoming());
                Log.i("sym",""+CallCache.getInstance().isEnabled());
                refreshUserInfo();
                onCallConnected(true);
                startTimer(true);
                // The server nickname from loadUserTips is preferred; until it arrives, the NIM
                // cache display name for the peer account is used.
                if (!TextUtils.isEmpty(remoteNickName)) {
                    showStatusText("与" + remoteNickName + "语音通话中");
                } else {
                    showStatusText("与" + NimUserInfoCache.getInstance().getUserDisplayName(callInfoProvider.getAccount()) + "语音通话中");
                }
                // The cache's incoming flag holds the mute state saved when the call was shrunk to
                // a floating window. When this changes the box's state, setChecked fires
                // micCheckListener, which pushes it to the engine, so a checked box means muted.
                if(CallCache.getInstance().isIncoming()){
                    micCheck.setChecked(true);
                }else {
                    micCheck.setChecked(false);
                }

                // Same restore for the speaker: the flag saved from speakerEnabled() drives the
                // box, and a change reaches setSpeaker through speakerCheckListener.
                if(!CallCache.getInstance().isEnabled()){
                    speakerCheck.setChecked(false);
                }else {
                    speakerCheck.setChecked(true);
                }

                break;
            // The peer asks to turn this voice call into video; applyStateViews shows only the
            // to-video container for this state.
            case INCOMING_AUDIO_TO_VIDEO:
                refreshUserInfo();
                showStatusText("邀请你视频聊天");
                if(ChatModeParser.toChatMode(callControl.getChatModeValue()) == ChatMode.Fast){
                    fastTips.setVisibility(View.VISIBLE);
                }else {
                    fastTips.setVisibility(View.GONE);
                }
                break;
        }
        // Panel visibility is applied last, after the texts and checkboxes are set; for a
        // non-audio state it only hides the whole root view.
        applyStateViews(CallState.isAudioState(state), state);
    }

    /**
     * When visible is false, this hides rootView and touches no child views, which may never have
     * been bound. For audio states each branch lists the panels to show. Views a branch does not
     * mention keep their previous visibility; for example, audioPanel is made visible only in the
     * AUDIO branch.
     */
    private void applyStateViews(boolean visible, CallState state) {
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            if (state == CallState.OUTGOING_AUDIO_CALLING) {
                audioContainer.setVisibility(View.VISIBLE);
                bottomBarContainer.setVisibility(View.VISIBLE);
                callingPanel.setVisibility(View.VISIBLE);
                toVideoContainer.setVisibility(View.GONE);
                // The caller sees the per-minute rate on the bottom bar.
                showCoinTips(true);
            } else if (state == CallState.INCOMING_AUDIO_CALLING) {
                audioContainer.setVisibility(View.VISIBLE);
                bottomBarContainer.setVisibility(View.VISIBLE);
                callingPanel.setVisibility(View.VISIBLE);
                bottomReceptView.setVisibility(View.VISIBLE);
                toVideoContainer.setVisibility(View.GONE);
                // The callee sees the rate beside the answer button instead, so the bottom tip is
                // hidden here and receptCoinTips is filled by showCoinTips(false).
                bottomCoinTip.setVisibility(View.INVISIBLE);
                showCoinTips(false);
            } else if (state == CallState.INCOMING_AUDIO_TO_VIDEO) {
                // Only the to-video container stays; the audio container is hidden.
                audioContainer.setVisibility(View.GONE);
                bottomCoinTip.setVisibility(View.INVISIBLE);
                toVideoContainer.setVisibility(View.VISIBLE);
            } else if (state == CallState.AUDIO) {
                audioContainer.setVisibility(View.VISIBLE);
                bottomBarContainer.setVisibility(View.VISIBLE);
                audioPanel.setVisibility(View.VISIBLE);
                callingPanel.setVisibility(View.GONE);
                toVideoContainer.setVisibility(View.GONE);
                // Once the call is connected, neither rate tip nor the bottom answer view is
                // shown.
                bottomCoinTip.setVisibility(View.INVISIBLE);
                bottomReceptView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picks one rate to display. Energy per minute wins over beans per minute, and when both are
     * zero or below, the chosen tip is hidden. Example: energy 0 and beans 5 gives "+5" followed
     * by the beans-per-minute suffix. With isOnLive true the text goes on bottomCoinTip and
     * receptCoinTips is hidden; with false it is the reverse.
     */
    private void showCoinTips(boolean isOnLive) {
        if (isOnLive) {
            receptCoinTips.setVisibility(View.INVISIBLE);
            if (callInfoProvider.getEnergyPerMinute() > 0) {
                bottomCoinTip.setText(callInfoProvider.getEnergyPerMinute() + "能量/分钟");
                bottomCoinTip.setVisibility(View.VISIBLE);
            } else if (callInfoProvider.getBeansPerMinute() > 0) {
                bottomCoinTip.setText("+" + callInfoProvider.getBeansPerMinute() + "恋爱豆/分钟");
                bottomCoinTip.setVisibility(View.VISIBLE);
            } else {
                bottomCoinTip.setVisibility(View.INVISIBLE);
            }

        } else {
            bottomCoinTip.setVisibility(View.INVISIBLE);
            if (callInfoProvider.getEnergyPerMinute() > 0) {
                receptCoinTips.setText(callInfoProvider.getEnergyPerMinute() + "能量/分钟");
                receptCoinTips.setVisibility(View.VISIBLE);
            } else if (callInfoProvider.getBeansPerMinute() > 0) {
                receptCoinTips.setText("+" + callInfoProvider.getBeansPerMinute() + "恋爱豆/分钟");
                receptCoinTips.setVisibility(View.VISIBLE);
            } else {
                receptCoinTips.setVisibility(View.INVISIBLE);
            }

        }


    }

    public void onIndexChanged(int index) {

    }

    //--- 隐藏操作面板 ---
    Handler handler = new Handler();
    /**
     * When posted to handler, fades the call controls out through fadeOutControls.
     */
    Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            fadeOutControls();
        }
    };

    /**
     * Fades the control panel, control bar and hangup button from opaque to transparent together
     * over 500 ms. Only when the fade ends are they made invisible (the hangup button gone), so
     * they stop taking clicks. The end listener sits on fadeAnim alone, which finishes with the
     * other two because the set gives all three the same duration.
     */
    private void fadeOutControls() {
        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator fadeAnim = ObjectAnimator.ofFloat(controlPanelView, "alpha", 1f, 0f);
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(controlBarView, "alpha", 1f, 0f);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(hangupButton, "alpha", 1f, 0f);
        fadeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                controlPanelView.setVisibility(View.INVISIBLE);
                controlBarView.setVisibility(View.INVISIBLE);
                hangupButton.setVisibility(View.GONE);
                super.onAnimationEnd(animation);
            }
        });
        animatorSet.play(fadeAnim).with(alpha1).with(alpha2);
        animatorSet.setDuration(500);
        animatorSet.start();
    }

    private boolean pendingClose = false;

    //--- Click事件响应 ---
    @Override
    public void onClick(View view) {
        // Dispatches by view id; the listener was registered on these views in initViews. Ids
        // without a case, such as the control bar and panel, fall to default and do nothing.
        switch (view.getId()) {
            // 接听
            case R.id.avchat_audio_refuse_recept_recept_icon:
                // Answers from the refuse/answer panel without the balance check that the bottom
                // answer button performs; the Fast tip is hidden first.
                fastTips.setVisibility(View.GONE);
                callControl.receiveCall();
                break;
            // A Fast-mode incoming refusal needs confirmation in a dialog. Its positive button
            // reports the refusal through RechargeHelper, closes the dialog and then calls
            // refuseCall; the negative button only closes the dialog. In every other case the
            // refusal is reported and the call refused at once.
            case R.id.avchat_audio_refuse_recept_hangup_icon:
                if(callControl.isIncomingCall() && ChatModeParser.toChatMode(callControl.getChatModeValue()) == ChatMode.Fast){
                    CommonDialog commonDialog = new CommonDialog(context);
                    commonDialog.setText("拒接可能影响你的推荐分，确定拒接吗？");
                    commonDialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new RechargeHelper().refuseFastIM(callInfoProvider.getAccount(), AVChatType.AUDIO, callControl.getChatModeValue());
                            commonDialog.dismiss();
                            callControl.refuseCall();
                        }
                    });
                    commonDialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialog.dismiss();
                        }
                    });
                    commonDialog.show();
                }else{
                    new RechargeHelper().refuseFastIM(callInfoProvider.getAccount(), AVChatType.AUDIO, callControl.getChatModeValue());
                    callControl.refuseCall();
                }
                break;
            // Same confirmation flow as the refuse button, but the call ends with hangUp instead
            // of refuseCall.
            case R.id.chat_audio_bottom_hangup_view_icon:
                if(callControl.isIncomingCall() && ChatModeParser.toChatMode(callControl.getChatModeValue()) == ChatMode.Fast){
                    CommonDialog commonDialog = new CommonDialog(context);
                    commonDialog.setText("拒接可能影响你的推荐分，确定拒接吗？");
                    commonDialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new RechargeHelper().refuseFastIM(callInfoProvider.getAccount(), AVChatType.AUDIO, callControl.getChatModeValue());
                            commonDialog.dismiss();
                            callControl.hangUp();
                        }
                    });
                    commonDialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialog.dismiss();
                        }
                    });
                    commonDialog.show();
                }else{
                    new RechargeHelper().refuseFastIM(callInfoProvider.getAccount(), AVChatType.AUDIO, callControl.getChatModeValue());
                    callControl.hangUp();
                }
                break;
            case R.id.chat_audio_bottom_recept_view_icon:
                // Answering needs enough balance. Otherwise the incoming call is refused and the
                // recharge dialog activity is started from this view's context.
                if (callInfoProvider.hasEnoughBalance()) {
                    fastTips.setVisibility(View.GONE);
                    callControl.receiveCall();
                } else {
                    callControl.refuseCall();
                    Intent toRechargePage = new Intent(context, RechargeDialogActivity.class);
                    context.startActivity(toRechargePage);
                }

                break;

            // Shrinking needs the system overlay-window permission; the check uses request code
            // 100 and calls back onSucceed or onFailed.
            case R.id.chat_audio_smaller:
                // 切换到悬浮小窗
                new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // Only a call that CallCache reports busy is moved to the floating window.
                        // The mute flag, speaker flag and chronometer base are saved into
                        // CallCache so setCallState(AUDIO) and startTimer can restore them when
                        // the full screen returns. The current screen is then told to finish.
                        if (CallCache.getInstance().isBusy()) {
                            final View smallerView = LayoutInflater.from(view.getContext()).inflate(
                                    R.layout.avchat_audio_windowmanager_layout, null); //获取要加到WindowManager中的View
                            callInfoProvider.showSmallerWindow(smallerView, false);
                            CallCache.getInstance().setIncoming(AVChatManager.getInstance().isLocalAudioMuted());
                            CallCache.getInstance().setEnabled(AVChatManager.getInstance().speakerEnabled());
                            CallCache.getInstance().setStartTime(callTimer.getBase());
                            if (smallerWindowListener != null) {
                                smallerWindowListener.currentFinish();
                            }
                        }


                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // On denial, shows a settings dialog that asks the user to turn on the
                        // floating-window permission.
                        com.yanzhenjie.permission.AndPermission.defaultSettingDialog(context)
                                .setTitle("友好提醒")
                                .setMessage("请在设置->权限管理->悬浮窗，开启悬浮窗权限才可以使用该功能")
                                .setPositiveButton("好，去设置").show();
                    }
                }).checkSystemAlertWindowPermission(context, 100);
                break;

            case R.id.chatting_audio_hangup2:
                callControl.hangUp();
                break;
            case R.id.chatting_audio_switch_to_video_sure:
                callControl.switchToVideo();
                break;
            // Cancelling only hides the switch-to-video confirmation container; no call action is
            // sent.
            case R.id.chatting_audio_switch_to_video_cancel_icon:
                setSwitchContainerVisible(false);
                break;
            case R.id.avchat_audio_bottom_send_gift:
                // Execution continues into default, which only breaks.
                callInfoProvider.sendGift(view);
            default:
                break;
        }
    }

    // 初始化
    private void initViews() {
        // Runs once: later calls return at once, and a null rootView leaves every view field
        // unset.
        if (viewsInitialized || rootView == null) {
            return;
        }

        nickNameText = (TextView) rootView.findViewById(R.id.chat_audio_top_nick_name);
        topTip = (TextView) rootView.findViewById(R.id.chat_audio_top_tip);
        fastTips = (ImageView) rootView.findViewById(R.id.chat_audio_bottom_fast_tips);
        topPhoto = (ImageView) rootView.findViewById(R.id.chating_audio_top_photo);
        followView = (TextView) rootView.findViewById(R.id.chating_audio_top_follow);
        topNickName = (TextView) rootView.findViewById(R.id.chating_audio_top_nickname);

        bottomHangupView = rootView.findViewById(R.id.chat_audio_bottom_hangup_view);
        bottomHangupIcon = rootView.findViewById(R.id.chat_audio_bottom_hangup_view_icon);

        bottomReceptView = rootView.findViewById(R.id.chat_audio_bottom_recept_view);
        bottomReceptIcon = rootView.findViewById(R.id.chat_audio_bottom_recept_view_icon);

        controlBarView = rootView.findViewById(R.id.chatting_audio_mkf);
        controlPanelView = rootView.findViewById(R.id.chatting_audio_ysq);
        smallerButton = rootView.findViewById(R.id.chat_audio_smaller);
        hangupButton = rootView.findViewById(R.id.chatting_audio_hangup2);
        hangupButtonIcon = rootView.findViewById(R.id.chatting_audio_hangup2_icon);

        switchContainer = rootView.findViewById(R.id.chatting_audio_to_video_container);
        switchSureView = rootView.findViewById(R.id.chatting_audio_switch_to_video_sure);
        switchCancelView = rootView.findViewById(R.id.chatting_audio_switch_to_video_cancel);
        switchCancelIcon = rootView.findViewById(R.id.chatting_audio_switch_to_video_cancel_icon);

        callTimer = (Chronometer) rootView.findViewById(R.id.chat_audio_top_time);

        audioPanel = rootView.findViewById(R.id.inclu_chatting_audio);
        callingPanel = rootView.findViewById(R.id.inclu_cha_audio_calling);
        bottomBarContainer = rootView.findViewById(R.id.inclu_chat_audio_bottom);
        bottomCoinTip = (TextView) rootView.findViewById(R.id.common_bottom_coin_tip);

        audioContainer = rootView.findViewById(R.id.avchat_audio_container);
        portrait = (ImageView) rootView.findViewById(R.id.avchat_audio_refuse_recept_container_portrait);
        toVideoContainer = rootView.findViewById(R.id.avchat_audio_to_video_container);
        receptView = rootView.findViewById(R.id.avchat_audio_refuse_recept_recept);
        receptIcon = rootView.findViewById(R.id.avchat_audio_refuse_recept_recept_icon);
        hangupView = rootView.findViewById(R.id.avchat_audio_refuse_recept_hangup);
        hangupIcon = rootView.findViewById(R.id.avchat_audio_refuse_recept_hangup_icon);
        speakerCheck = (CheckBox) rootView.findViewById(R.id.cb_yangshengqi);
        micCheck = (CheckBox) rootView.findViewById(R.id.cb_mic);
        giftView = rootView.findViewById(R.id.avchat_audio_bottom_send_gift);

        receptNickName = (TextView) rootView.findViewById(R.id.avchat_audio_refuse_recept_container_nickname);
        receptTips = (TextView) rootView.findViewById(R.id.avchat_audio_refuse_recept_container_top_tips);
        // receptPortrait is bound to the same layout view as portrait, and that view is what
        // refreshUserInfo loads the avatar into.
        receptPortrait = (ImageView) rootView.findViewById(R.id.avchat_audio_refuse_recept_container_portrait);
        switchToVideoTips = (TextView) rootView.findViewById(R.id.chatting_audio_switch_to_video_tips);
        appFace = (RoundImageView) rootView.findViewById(R.id.appface);
        appFace.setBottomFlag(true);
        receptCoinTips = (TextView) rootView.findViewById(R.id.chat_audio_bottom_recept_coin_tips);

        // Checkbox listeners are attached after both boxes are found, because each listener reads
        // its own box's checked state.
        micCheck.setOnCheckedChangeListener(micCheckListener);
        speakerCheck.setOnCheckedChangeListener(speakerCheckListener);
        giftView.setOnClickListener(this);
        receptIcon.setOnClickListener(this);
        hangupIcon.setOnClickListener(this);
        bottomHangupIcon.setOnClickListener(this);
        bottomReceptIcon.setOnClickListener(this);

        // The control bar and control panel are registered with this listener but have no case in
        // onClick.
        controlBarView.setOnClickListener(this);
        controlPanelView.setOnClickListener(this);
        smallerButton.setOnClickListener(this);

        hangupButton.setOnClickListener(this);
        switchSureView.setOnClickListener(this);
        switchCancelIcon.setOnClickListener(this);
        // Builds a two-line styled prompt from HTML: a large white first line, then a line with
        // the per-minute video cost highlighted in color.
        switchToVideoTips.setText(Html.fromHtml(
                "<font size = '30' color = '#ffffff'><big>" + "是否中断语音聊天" + "</big></font><br />"
                        + "发起视频聊天需要" + "<font color='#ffeb45'>600币/分钟</font>"));

        // Set only after every lookup and listener above has run.
        viewsInitialized = true;
    }

    /**
     * **************************************** 实时音视频通话控制 **************************************
     */
    private void onMicToggled() {
        // The mic box's checked state is passed straight to muteLocalAudio, so checked means the
        // local audio is muted.
        AVChatManager.getInstance().muteLocalAudio(micCheck.isChecked());
    }

    private CompoundButton.OnCheckedChangeListener micCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { // 静音开关
            onMicToggled();
        }
    };

    private void onSpeakerToggled() {
        // A checked speaker box turns the speaker on through setSpeaker; unchecked turns it off.
        AVChatManager.getInstance().setSpeaker(speakerCheck.isChecked());
    }

    private CompoundButton.OnCheckedChangeListener speakerCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { // 扬声器开关
            onSpeakerToggled();
        }
    };

    /**
     * ************************** 音视频聊天界面控制 ***************************
     */

    // 语音转视频确认面板的显示与隐藏
    private void setSwitchContainerVisible(boolean visible) {
        // In this class, only the cancel button calls this, and it passes false.
        switchContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the three name fields and three avatar views, preferring the server profile from
     * loadUserTips over the NIM cache. Each avatar is loaded through Glide with every version
     * cached on disk. The two portrait views get rounded corners and the top photo a circle crop,
     * and the chosen URL is also passed to callControl.updateAvatar.
     */
    private void refreshUserInfo() {
        final String account = callInfoProvider.getAccount();
        if (!TextUtils.isEmpty(remoteNickName)) {
            nickNameText.setText(remoteNickName);
            topNickName.setText(remoteNickName);
            receptNickName.setText(remoteNickName);
        } else {
            nickNameText.setText(NimUserInfoCache.getInstance().getUserDisplayName(account));
            topNickName.setText(NimUserInfoCache.getInstance().getUserDisplayName(account));
            receptNickName.setText(NimUserInfoCache.getInstance().getUserDisplayName(account));

        }

        if (!TextUtils.isEmpty(remoteAvatarUrl)) {
            Glide.with(context.getApplicationContext()).load(remoteAvatarUrl).error(R.drawable.room_loading).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.room_loading).bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.RoundedCornersTransformation(rootView.getContext(), 25, 0)}).into(receptPortrait);
            Glide.with(context.getApplicationContext()).load(remoteAvatarUrl).error(R.drawable.room_loading).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.room_loading).bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.RoundedCornersTransformation(rootView.getContext(), 25, 0)}).into(appFace);
            Glide.with(context.getApplicationContext()).load(remoteAvatarUrl).placeholder(R.drawable.default_newblogfaceico).diskCacheStrategy(DiskCacheStrategy.ALL).bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation(rootView.getContext())}).into(topPhoto);
            callControl.updateAvatar(remoteAvatarUrl);
        } else {
            // When the NIM cache holds no user info for the account, the avatar string stays
            // empty.
            String avatar = "";
            if (NimUserInfoCache.getInstance().getUserInfo(account) != null) {
                avatar = NimUserInfoCache.getInstance().getUserInfo(account).getAvatar();
            }
            Glide.with(context.getApplicationContext()).load(avatar).error(R.drawable.room_loading).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.room_loading).bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.RoundedCornersTransformation(rootView.getContext(), 25, 0)}).into(receptPortrait);
            Glide.with(context.getApplicationContext()).load(avatar).error(R.drawable.room_loading).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.room_loading).bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.RoundedCornersTransformation(rootView.getContext(), 25, 0)}).into(appFace);
            Glide.with(context.getApplicationContext()).load(avatar).placeholder(R.drawable.default_newblogfaceico).diskCacheStrategy(DiskCacheStrategy.ALL).bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation(rootView.getContext())}).into(topPhoto);
            callControl.updateAvatar(avatar);
            // The server lookup is requested here until one succeeds, because userTipsLoaded is
            // set only on success. Its success handler calls this method again, and with the flag
            // now set, that second call cannot start another lookup.
            if (!userTipsLoaded) {
                loadUserTips();
            }

        }
    }

    /**
     * Peer nickname and avatar from the server lookup. They are null until it succeeds, which
     * TextUtils.isEmpty treats as missing.
     */
    private String remoteNickName;
    private String remoteAvatarUrl;
    /**
     * Set only after a successful lookup; failures leave it false, so the next refreshUserInfo
     * call requests the profile again.
     */
    private boolean userTipsLoaded = false;

    /**
     * Posts the base parameters plus the session level as roomid and the peer account as tuid. On
     * result 1 with a full userinfo object, it stores the nickname and avatar, redraws via
     * refreshUserInfo, and shows the follow button only when follow is not 1. Any other result, or
     * a failure, changes nothing.
     */
    private void loadUserTips() {
        HashMap<String, String> params = CommonUtils.getBaseParams();
        params.put("roomid", "" + SessionInfo.getInstance().getLevel());
        params.put("tuid", callInfoProvider.getAccount());
        ApiClient.post(UrlConfig.buildApiUrl("/live/room/user_tips/v2"), new RequestParams(params), new JsonResponseHandler(UserTipsResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                if (httpBaseResponse.getResult() == 1) {
                    // The handler was built for UserTipsResponse, so a successful response is cast
                    // to it.
                    UserTipsResponse response = (UserTipsResponse) httpBaseResponse;
                    if (response != null && response.getData() != null && response.getData().getUserinfo() != null) {
                        remoteNickName = response.getData().getUserinfo().getNickname();
                        remoteAvatarUrl = response.getData().getUserinfo().getAppface();
                        userTipsLoaded = true;

                        refreshUserInfo();

                        // A follow value of 1 hides the follow button. Any other value shows it
                        // and wires its click to followUser.
                        if (response.getData().getUserinfo().getFollow() == 1) {
                            if (followView != null) {
                                followView.setVisibility(View.GONE);
                            }
                        } else {
                            if (followView != null) {
                                followView.setVisibility(View.VISIBLE);
                                followView.setOnClickListener(new View.OnClickListener() {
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

            @Override
            public void onFailure(Throwable error) {

            }
        });
    }

    /**
     * Asks the server to follow the peer account. Result 1 shows the success toast and hides the
     * follow button; any other result shows the server's message as a toast.
     */
    private void followUser() {
        HashMap<String, String> params = CommonUtils.getBaseParams();
        params.put("follow_uid", callInfoProvider.getAccount());
        ApiClient.post(UrlConfig.buildApiUrl("/live/fans/follow"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                if (httpBaseResponse.getResult() == 1) {
                    CommonUtils.showToast(context, context.getString(R.string.follow_success));
                    if (followView != null) {
                        followView.setVisibility(View.GONE);
                    }
                } else {
                    CommonUtils.showToast(context, httpBaseResponse.getMsg());
                }
            }
        });
    }

    /**
     * Sets the top status line and makes it visible. The answer-panel tip is set to the same fixed
     * invite text whatever status is passed.
     */
    private void showStatusText(String status) {
        topTip.setText(status);
        topTip.setVisibility(View.VISIBLE);
        receptTips.setText("正在邀请你语音聊天...");
    }

    private void onCallConnected(boolean isOnGoing) {
    }

    /**
     * Starts the chronometer from the base stored in CallCache, so a call resumed after the
     * floating window keeps its elapsed time. For example, a base saved 90 s before re-entry shows
     * 01:30. Each tick writes the base back, keeping the cache current. Passing false only hides
     * the timer without stopping it.
     */
    private void startTimer(boolean should) {
        callTimer.setVisibility(should ? View.VISIBLE : View.GONE);
        if (should) {
            callTimer.setBase(CallCache.getInstance().getStartTime());
            callTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    CallCache.getInstance().setStartTime(chronometer.getBase());
                }
            });
            callTimer.start();
        }
    }

    private ImageView portrait;
    private View audioPanel;
    private View callingPanel;
    private TextView topTip;
    private ImageView fastTips;
    private TextView followView;
    private ImageView topPhoto;
    private TextView topNickName;
    private View bottomBarContainer;
    private TextView bottomCoinTip;
    private TextView receptCoinTips;

    private View bottomHangupView;
    private View bottomHangupIcon;
    private View bottomReceptView;
    private View bottomReceptIcon;
    private View smallerButton;
    private View hangupButton;
    private View hangupButtonIcon;
    private View switchContainer;
    private View switchCancelView;
    private View switchSureView;
    private View switchCancelIcon;
    /**
     * Null until initViews runs, which is why stopTimer checks viewsInitialized first.
     */
    private Chronometer callTimer;
    // 容器
    private View audioContainer;
    private View toVideoContainer;
    private View controlPanelView;
    private View controlBarView;
    /**
     * The checked states of these boxes drive the engine's speaker and mute through their
     * listeners, including when setCallState sets them from CallCache.
     */
    private CheckBox speakerCheck;
    private CheckBox micCheck;
    private View giftView;
    // 对象信息
    private TextView nickNameText;
    private ImageView receptPortrait;
    private RoundImageView appFace;
    private TextView receptNickName;
    private TextView switchToVideoTips;
    private View receptView;
    private TextView receptTips;
    private View receptIcon;
    private View hangupView;
    private View hangupIcon;

    /**
     * Stops the chronometer only when the views were bound, since callTimer is null before
     * initViews runs.
     */
    public void stopTimer(int baseTime) {
        if (viewsInitialized) {
            callTimer.stop();
        }
    }
}
