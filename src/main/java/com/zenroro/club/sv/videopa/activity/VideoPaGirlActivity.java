/*
 * Runs the host side of a one-to-one video PA session. It shows a camera preview through the
 * shared VideoPaStreamer and waits in a connecting state. When an incoming-call intent arrives
 * (source 1), it hands the call to a VideoPaUi after a one-second delay. IM SDK observers for
 * callee acks, hangups, timeouts, control commands and online status end the call through
 * VideoPaUi.closeSession and the AVChatStateHelper. Meanwhile the activity, registered as the AV
 * chat state observer, passes each local camera frame through a beauty effect. Gift notices play
 * one animation at a time and queue the rest in giftQueue, which clearGiftRunnable drains. Once
 * the call is established, an AVChatService is started and bound to track coins.
 */
package com.zenroro.club.sv.videopa.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flashanimation.view.FlashView;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.CommonDialog;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.beauty.filter.FilterMapper;
import com.zenroro.club.sv.beauty.view.BeautyPopupWindow;
import com.zenroro.club.sv.bean.BeautyFilter;
import com.zenroro.club.sv.bean.GiftInfo;
import com.zenroro.club.sv.bean.http.CoinResponse;
import com.zenroro.club.sv.bean.http.RechargeSuccessResponse;
import com.zenroro.club.sv.bean.http.VideoPaGetResponse;
import com.zenroro.club.sv.chatroom.ChatRoomManager2;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.CommonParams;
import com.zenroro.club.sv.common.utils.DeviceUtils;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.effect.animation.loader.AnimationLoaderListener;
import com.zenroro.club.sv.effect.animation.loader.AnimationLoader;
import com.zenroro.club.sv.gift.widget.GiftControl;
import com.zenroro.club.sv.gift.widget.GiftFrameLayout;
import com.zenroro.club.sv.gift.widget.giftwin.GiftWinControl;
import com.zenroro.club.sv.gift.widget.giftwin.GiftWinFrameLayout;
import com.zenroro.club.sv.gift.widget.giftwin.GiftWinMessage;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.msg.avchat.AVChatStateHelper;
import com.zenroro.club.sv.room.g.PhoneStateObserver;
import com.zenroro.club.sv.msg.avchat.service.AVChatService;
import com.zenroro.club.sv.msg.chat.CallCache;
import com.zenroro.club.sv.msg.type.CallState;
import com.zenroro.club.sv.room.bean.RichMessage;
import com.zenroro.club.sv.room.chat.NameTable;
import com.zenroro.club.sv.room.chat.RingtonePlayer;
import com.zenroro.club.sv.room.chat.RoomSession;
import com.zenroro.club.sv.room.message.FlashAnimController;
import com.zenroro.club.sv.room.view.gift.GiftTips;
import com.zenroro.club.sv.room.view.gift.GiftTipsDialog;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.zenroro.club.sv.videopa.dialog.PaExitDialog;
import com.zenroro.club.sv.videopa.dialog.PaGirlIncomeDialog;
import com.zenroro.club.sv.videopa.dialog.PaGirlTipsDialog;
import com.zenroro.club.sv.videopa.launch.VideoPaTipsPrefs;
import com.zenroro.club.sv.videopa.view.GiftPopupWindow2;
import com.zenroro.club.sv.videopa.view.VideoPaUi;
import com.zenroro.club.sv.videopa.window.VideoPaInfoCache;
import com.zenroro.club.sv.videopa.window.VideoPaStreamer;
import com.zenroro.club.sv.videopa.window.VideoPaWindowView;
import com.netease.nim.uikit.bean.IMSendGiftNewResponse;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.permission.AndPermissionCheck;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.vcloud.video.effect.VideoEffect;
import com.netease.vcloud.video.effect.VideoEffectFactory;
import com.strawberry.chat.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The streamer, chat-room and AV chat registrations made with this instance are undone in
 * onDestroy through the same enable flags.
 */
public class VideoPaGirlActivity extends BaseActivity implements View.OnClickListener,
        ChatRoomManager2.ChatRoomCallback,
        BeautyPopupWindow.OnBeautyChangeListener,
        VideoPaUi.VideoPaListener,
        VideoPaStreamer.StreamCallback,
        AVChatStateObserver {

    // ---- Layout views ----
    private View rootView;
    /**
     * Made visible when streaming starts after the tips step, or when the activity opens with
     * source 2.
     */
    private LinearLayout bottomLayout;
    /**
     * The connecting and chatting layouts are toggled as a pair: connecting while waiting in
     * preview, chatting while VideoPaUi runs a call.
     */
    private RelativeLayout connectingLayout;
    private RelativeLayout chattingLayout;
    /**
     * The streamer renders the local preview into this GL surface. initViews sizes it taller than
     * the screen, and it is hidden once a video call is established.
     */
    private GLSurfaceView previewView;

    private LinearLayout closeButton;
    private LinearLayout smallWindowButton;
    private LinearLayout connectingAnimLayout;

    // ---- Network warning ----
    private LinearLayout netWarnLayout;
    /**
     * Set in onDestroy and cleared in onResume. showErrorDialog checks it so the error dialog is
     * not shown after destroy.
     */
    private boolean destroyed;
    int pendingCount = 0;
    /**
     * How long, in milliseconds, the network warning stays up after onFrameSlow shows it.
     */
    private long hideDelay = 5000L;

    // ---- VideoPa / AVChat ----
    private boolean callEstablished = false;
    /**
     * Created in startVideoPaRunnable for each incoming call and read by the call observers and
     * SystemTipsMessageObserver. It is null before the first call and after onDestroy. The AV chat
     * observers are registered only after it exists, because their handlers dereference it.
     */
    VideoPaUi videoPaView;
    /**
     * Call data from the KEY_CALL_CONFIG extra. It supplies the chat type, the fallback peer
     * account, and the chat id used for hang-up.
     */
    private AVChatData callConfig;
    /**
     * Value of the call's AVChatType. It chooses audio or video handling in onCallEstablished and
     * the service's minute model, and keeps its previous value when the intent carries no config.
     */
    private int chatType;
    /**
     * Peer account, taken from KEY_ACCOUNT or else from callConfig. Hangups are matched against
     * it, and gifts are sent to it.
     */
    private String account;
    /**
     * Built in startVideoPaRunnable. Backgrounding, resuming and ending the AV session all go
     * through it, each guarded by a null check.
     */
    private AVChatStateHelper avChatController;

    // ---- Gift views ----
    private GiftFrameLayout giftLayout1;
    private GiftFrameLayout giftLayout2;
    private GiftFrameLayout giftLayout3;
    /**
     * Shared with VideoPaUi when that is constructed, so gift banners from the call UI land in the
     * three gift layouts.
     */
    private GiftControl giftAnimationController;

    private GiftWinFrameLayout giftWinLayout;
    /**
     * Queue and renderer for gift-win banners posted by postGiftWinMessage.
     */
    private GiftWinControl giftWinController;
    private TextView winTipsText;
    private GiftPopupWindow2 coinPopupWindow;
    /**
     * Last known coin balance. It is updated from the wallet API, gift-send responses and the
     * AVChatService, and is written back to the service just before unbinding.
     */
    private int coinBalance;

    // ---- Call source & state ----
    private int source;
    private int previewWidth;
    /**
     * True from an incoming-call intent (source 1) until a recharge callback drops back to
     * preview. It switches the lifecycle methods between preview and call handling, and gates the
     * call-only tips in SystemTipsMessageObserver.
     */
    boolean inVideoPaMode;
    /**
     * Set on every onPause and cleared by onResume. In a call, onResume restores VideoPaUi's mute
     * state only when this flag is set.
     */
    private boolean pausedByUser = false;

    // ---- Slow-frame warning counter ----
    private int tapCount;
    /**
     * Time of the first slow-frame report in the current group. onFrameSlow compares the third
     * report against it.
     */
    private long lastTapTime = 0L;

    // ---- Handler & runnables ----
    private Handler mainHandler = new Handler();

    /**
     * Set by finish(). It stops pauseAvChatSession from marking the call as backgrounded once the
     * activity is closing.
     */
    private boolean finishCalled = false;
    /**
     * Prevents a second bindService while a connection is held. It is set before the bind call and
     * cleared on unbind.
     */
    private boolean avChatServiceBound;
    private AVChatServiceConnection serviceConnection;

    // ---- Beauty / effects ----
    private BeautyPopupWindow beautyWindow;
    /**
     * Beauty engine, created lazily on the first supported frame in onVideoFrameFilter. It is
     * released through effectHandler in onDestroy unless the view moved to the floating window.
     */
    private VideoEffect videoEffect;
    /**
     * Handler created together with videoEffect on the thread that first filtered a frame, so
     * unInit is posted back to that thread's looper.
     */
    private Handler effectHandler;
    /**
     * Number of filtered frames still to drop. resetSkipFrames sets it to 2, and the frame filter
     * decrements it under the activity's monitor.
     */
    private int skipFrames = 0;
    /**
     * The first processed frame only applies the saved filter type. After that, this flag routes
     * each frame into RGBA/YUV conversion.
     */
    private boolean filterTypeSet = false;
    /**
     * Beauty level, whiteness (applied as filter level) and filter type are loaded from the
     * beauty_file prefs in onCreate and applied when the effect is created.
     */
    private int beautyGrind;
    private float beautyWhite;
    private VideoEffect.FilterType beautyFilter;
    /**
     * Beauty changes from the popup are written back here, so the next session starts with them.
     */
    private SharedPrefs beautyPrefs;

    // ---- Animation views ----
    private SimpleDraweeView giftWebpView;
    private SimpleDraweeView giftNobleView;
    private FrameLayout giftNumEffectLayout;
    private ImageView castlePhoto1;
    private ImageView castlePhoto2;
    private FlashView flashView;
    /**
     * Plays the flash car animation for gift 4. Its end callback posts clearGiftRunnable.
     */
    private FlashAnimController flashAnimController;
    /**
     * Display time in milliseconds of the gift most recently chosen in onGiftNotice. It is read
     * when the image finishes loading, to schedule clearGiftRunnable.
     */
    private int giftDuration;
    /**
     * Obtained in initRoomManager for source 1 and released in onDestroy.
     */
    protected AnimationLoader animationLoader;

    // ---- Floating window ----
    private WindowManager windowManager;
    /**
     * Set by switchToFloatingWindow so onDestroy skips releasing videoEffect.
     */
    private boolean movedToWindow;
    private CommonDialog errorDialog;

    // ---- Dialogs ----
    private PaGirlIncomeDialog tipsDialog;
    /**
     * Holds either the closed-state dialog or the first-use tips dialog built in
     * showCallDialogOrConnect.
     */
    private PaGirlTipsDialog closeReasonDialog;
    /**
     * Rebuilt on each result -21 from the gift-send API. Any previous instance is dismissed first.
     */
    private CommonDialog upgradeDialog;
    /**
     * Package-private so SystemTipsMessageObserver can create it on the first 205 tip and reuse it
     * afterwards.
     */
    CommonDialog rechargeDialog;

    // ---- Misc ----
    private String configUuid;

    // ---- Runnables ----
    private Runnable startVideoPaRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted one second after an incoming-call intent. It shows the chatting layout and
            // stops the waiting-room stream before VideoPaUi takes over the camera.
            chattingLayout.setVisibility(View.VISIBLE);
            VideoPaStreamer.getInstance().pauseStreaming();
            VideoPaStreamer.getInstance().stopAll();

            videoPaView = new VideoPaUi(VideoPaGirlActivity.this, rootView,
                    VideoPaGirlActivity.this, giftAnimationController, previewWidth,
                    coinBalance, 2, 0);
            // If the call UI cannot set up its views, the activity closes before any AV chat
            // observer is registered.
            if (!videoPaView.initViews()) {
                finish();
                return;
            }
            // The observers are registered only here, after videoPaView exists, because their
            // handlers use it without null checks.
            registerAvChatObservers(true);
            avChatController = new AVChatStateHelper(VideoPaGirlActivity.this);
            setCallConfigOnView();
            // The intent's KEY_ACCOUNT takes precedence. callConfig is consulted only when that
            // extra was absent.
            VideoPaGirlActivity.this.account = account != null ? account : callConfig.getAccount();
            avChatController.setAccount(account);
            callEstablished = false;

            // Observes login status so that a state that will not auto-login finishes the
            // activity. It is removed in onDestroy.
            NIMClient.getService(AuthServiceObserver.class)
                    .observeOnlineStatus(statusObserver, true);
            // Stops the connecting animation that handleIntent may have started, now that the call
            // UI is in place.
            setConnectingAnimation(false);
        }
    };

    /**
     * Fades both castle avatars from transparent to opaque over 2 s. They are made visible in
     * onAnimationStart, once the animator is driving alpha from 0.
     */
    private Runnable showCastleRunnable = new Runnable() {
        @Override
        public void run() {
            ObjectAnimator anim = ObjectAnimator.ofFloat(castlePhoto1, "alpha",
                    new float[]{0.0f, 1.0f});
            anim.setInterpolator(new OvershootInterpolator());
            anim.setDuration(2000L);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(castlePhoto2, "alpha",
                    new float[]{0.0f, 1.0f});
            anim2.setInterpolator(new OvershootInterpolator());
            anim2.setDuration(2000L);
            AnimatorSet set = new AnimatorSet();
            set.play(anim).with(anim2);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    castlePhoto1.setVisibility(View.VISIBLE);
                    castlePhoto2.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            set.start();
        }
    };

    /**
     * Reverse fade over 2 s. The views are set GONE only at onAnimationEnd, so they stay laid out
     * while fading.
     */
    private Runnable hideCastleRunnable = new Runnable() {
        @Override
        public void run() {
            ObjectAnimator anim = ObjectAnimator.ofFloat(castlePhoto1, "alpha",
                    new float[]{1.0f, 0.0f});
            anim.setInterpolator(new OvershootInterpolator());
            anim.setDuration(2000L);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(castlePhoto2, "alpha",
                    new float[]{1.0f, 0.0f});
            anim2.setInterpolator(new OvershootInterpolator());
            anim2.setDuration(2000L);
            AnimatorSet set = new AnimatorSet();
            set.play(anim).with(anim2);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    castlePhoto1.setVisibility(View.GONE);
                    castlePhoto2.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            set.start();
        }
    };

    /**
     * FIFO of gift animations waiting for the display, with one entry per animation. For example,
     * a notice for 5 gifts adds 4 entries when the display is idle (one plays at once) and 5 when
     * it is busy.
     */
    private Deque<GiftInfo> giftQueue = new LinkedList<>();
    private Deque<GiftInfo> secondGiftQueue = new LinkedList<>();

    /**
     * Ends the current gift on both drawee views and then starts the next queued gift with a count
     * of 1. It is posted giftDuration after a WebP starts and after a flash car animation ends;
     * these are the only points at which giftQueue is drained.
     */
    private Runnable clearGiftRunnable = new Runnable() {
        @Override
        public void run() {
            com.facebook.drawee.interfaces.DraweeController controller = giftWebpView.getController();
            if (controller != null) {
                Animatable anim = controller.getAnimatable();
                if (anim != null) {
                    anim.stop();
                }
            }
            giftWebpView.setController(null);
            com.facebook.drawee.interfaces.DraweeController controller2 = giftNobleView.getController();
            if (controller2 != null) {
                Animatable anim2 = controller2.getAnimatable();
                if (anim2 != null) {
                    anim2.stop();
                }
            }
            giftNobleView.setController(null);
            GiftInfo info = giftQueue.pollFirst();
            // Entries with gift id 0 are consumed but not played.
            if (info != null && info.getGiftId() != 0) {
                onGiftNotice("" + info.getGiftId(), 1, info.getAppface());
            }
        }
    };

    private Runnable hideWinTipsRunnable = new Runnable() {
        @Override
        public void run() {
            winTipsText.setVisibility(View.GONE);
        }
    };

    private Runnable hideWarnRunnable = new Runnable() {
        @Override
        public void run() {
            setNetWarnVisibility(View.GONE);
        }
    };

    // ---- Observers ----
    Observer<AVChatCalleeAckEvent> calleeAckObserver = new Observer<AVChatCalleeAckEvent>() {
        @Override
        public void onEvent(AVChatCalleeAckEvent ackInfo) {
            handleCalleeAck(ackInfo);
        }

        // Busy and reject tear the call down identically: observers off, RTC closed, and the
        // session closed with code 5. Agree only marks VideoPaUi as accepted and connected;
        // hangupObserver later uses that mark to pick its close code.
        public void handleCalleeAck(AVChatCalleeAckEvent ackInfo) {
            RingtonePlayer.getInstance().stop();
            if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_BUSY) {
                registerAvChatObservers(false);
                videoPaView.closeRtc();
                videoPaView.closeSession(5, 0);
            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_REJECT) {
                registerAvChatObservers(false);
                videoPaView.closeRtc();
                videoPaView.closeSession(5, 0);
            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_AGREE) {
                videoPaView.callAccepted.set(true);
                videoPaView.callConnected = true;
            }
        }
    };

    Observer<Long> timeoutObserver = new Observer<Long>() {
        @Override
        public void onEvent(Long timeoutChatId) {
            handleTimeout(timeoutChatId);
        }

        // Observers are removed for any timeout. The session is closed and marked ended only when
        // the timed-out chat id equals the current call's; a timeout for another id just stops the
        // ringtone.
        public void handleTimeout(Long timeoutChatId) {
            registerAvChatObservers(false);
            AVChatData chatData = videoPaView.getChatData();
            Log.e("sym", "timeoutObserver---info:" + chatData);
            if (chatData != null && chatData.getChatId() == timeoutChatId.longValue()) {
                Log.e("sym", "timeoutObserver---getChatId:" + chatData.getChatId()
                        + ",chatId:" + timeoutChatId);
                videoPaView.closeSession(19, 0);
                markAvChatEnded();
            }
            RingtonePlayer.getInstance().stop();
        }
    };

    Observer<Integer> chatErrorObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer errorCode) {
            handleChatError(errorCode);
        }

        // Registered with PhoneStateObserver's local-phone auto hang-up. Any error code ends the
        // call the same way, closing the session with code 19.
        public void handleChatError(Integer errorCode) {
            registerAvChatObservers(false);
            markAvChatEnded();
            videoPaView.closeRtc();
            videoPaView.closeSession(19, 0);
            RingtonePlayer.getInstance().stop();
        }
    };

    Observer<AVChatControlEvent> controlObserver = new Observer<AVChatControlEvent>() {
        @Override
        public void onEvent(AVChatControlEvent control) {
            handleControl(control);
        }

        public void handleControl(AVChatControlEvent control) {
            handleControlEvent(control);
        }
    };

    Observer<AVChatCommonEvent> hangupObserver = new Observer<AVChatCommonEvent>() {
        @Override
        public void onEvent(AVChatCommonEvent hangUp) {
            handleHangup(hangUp);
        }

        // The ringtone stop and RTC close run for every hangup event. The session is closed only
        // when the hanging-up account equals account: code 2 if the callee had agreed, 20 if not.
        // The helper is marked ended only when onCallEstablished never ran.
        public void handleHangup(AVChatCommonEvent hangUp) {
            RingtonePlayer.getInstance().stop();
            videoPaView.closeRtc();
            Log.e("sym", "callHangupObserver:" + hangUp);
            if (hangUp.getAccount() != null && account != null
                    && account.equals(hangUp.getAccount())) {
                if (videoPaView.callAccepted.get()) {
                    videoPaView.closeSession(2, 0);
                } else {
                    videoPaView.closeSession(20, 0);
                }
                resumeAvChatSession();
                if (!callEstablished) {
                    markAvChatEnded();
                }
                registerAvChatObservers(false);
            }
        }
    };

    Observer<AVChatOnlineAckEvent> onlineAckObserver = new Observer<AVChatOnlineAckEvent>() {
        @Override
        public void onEvent(AVChatOnlineAckEvent ackInfo) {
            handleOnlineAck(ackInfo);
        }

        // Client type 1 is ignored. For types 4 and 16, a toast names the other client and says
        // whether it answered or rejected. Every type other than 1 closes the session with -1,
        // whether or not a toast was shown.
        public void handleOnlineAck(AVChatOnlineAckEvent ackInfo) {
            RingtonePlayer.getInstance().stop();
            if (ackInfo.getClientType() != 1) {
                String client = null;
                switch (ackInfo.getClientType()) {
                    case 4:
                        client = "Windows";
                        break;
                    case 16:
                        client = "Web";
                        break;
                }
                if (client != null) {
                    String state = ackInfo.getEvent() == AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE
                            ? "接听！" : "拒绝！";
                    CommonUtils.showToast(VideoPaGirlActivity.this,
                            "通话已在" + client + "端被" + state);
                }
                videoPaView.closeSession(-1, 0);
            }
        }
    };

    /**
     * Registered in onCreate for all received messages. The observer checks inVideoPaMode itself
     * for the call-only tips.
     */
    Observer<List<IMMessage>> messageObserver = new SystemTipsMessageObserver(this);

    Observer<StatusCode> statusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode status) {
            handleStatus(status);
        }

        public void handleStatus(StatusCode status) {
            // A status that will not log in again automatically ends the activity. Other statuses
            // are ignored.
            if (status.wontAutoLogin()) {
                finish();
            }
        }
    };

    /**
     * Beauty values are loaded first, with defaults of level 3, whiteness 0.6 and filter index 0.
     * initViews must run before handleIntent, which uses previewView and the layouts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beautyPrefs = SharedPrefs.open(this, "beauty_file");
        beautyGrind = (Integer) beautyPrefs.get("beauty_im_grind", 3);
        beautyWhite = (Float) beautyPrefs.get("beauty_im_white", 0.6f);
        beautyFilter = FilterMapper.toFilterType(
                ((Integer) beautyPrefs.get("beauty_im_filter", Integer.valueOf(0))).intValue());
        setContentView(R.layout.activity_video_pa_girl);
        // Keeps the display awake for the whole life of this window, in preview as well as in a
        // call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initViews();
        registerMsgObservers(true);
        handleIntent(getIntent());
    }

    @Override
    protected void onResume() {
        // Cleared before super.onResume so a dialog requested during resume is allowed to show.
        destroyed = false;
        super.onResume();
        Log.e("VideoPaConstant", "onResume:" + inVideoPaMode);
        if (!inVideoPaMode) {
            // Outside a call, the preview restarts on each resume. The WeakReference is built and
            // read at once, so get() returns the view still held by the field.
            VideoPaStreamer.getInstance().startPreview(new WeakReference<>(previewView).get());
        } else if (pausedByUser) {
            if (videoPaView != null) {
                videoPaView.restoreMuteState();
            }
            pausedByUser = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausedByUser = true;
        if (inVideoPaMode) {
            // While in a call, sets the IM chatting account to none for the session type None.
            setChattingAccount2(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (inVideoPaMode) {
            // Marks the AV session as running in the background, unless finish() has already been
            // called.
            pauseAvChatSession();
        }
    }

    /**
     * Teardown order matters. Pending runnables are removed from mainHandler before it is set to
     * null, and every later poster checks mainHandler for null. The streamer is paused and
     * released whether or not a call ran.
     */
    @Override
    protected void onDestroy() {
        destroyed = true;
        if (winTipsText != null) {
            winTipsText.removeCallbacks(hideWinTipsRunnable);
        }
        if (flashAnimController != null) {
            flashAnimController.release();
        }
        super.onDestroy();
        if (videoPaView != null) {
            videoPaView.release();
        }
        videoPaView = null;
        VideoPaStreamer.getInstance().pauseStreaming();
        VideoPaStreamer.getInstance().release();
        if (mainHandler != null) {
            mainHandler.removeCallbacks(startVideoPaRunnable);
            mainHandler.removeCallbacks(hideWarnRunnable);
            mainHandler.removeCallbacks(clearGiftRunnable);
            mainHandler.removeCallbacks(showCastleRunnable);
            mainHandler.removeCallbacks(hideCastleRunnable);
        }
        mainHandler = null;
        NIMClient.getService(AuthServiceObserver.class)
                .observeOnlineStatus(statusObserver, false);
        registerAvChatObservers(false);
        // Destroyed mid-call: brings the helper out of the background state that onStop set.
        if (inVideoPaMode) {
            resumeAvChatSession();
        }
        unbindAvChatService();
        if (giftAnimationController != null) {
            giftAnimationController.release();
        }
        if (giftWinController != null) {
            giftWinController.release();
        }
        registerMsgObservers(false);
        setConnectingAnimation(false);
        if (coinPopupWindow != null && coinPopupWindow.isShowing()) {
            coinPopupWindow.dismiss();
            coinPopupWindow = null;
        }
        // The effect must be released on the handler that created it. It is skipped when the view
        // moved to the floating window, or when no frame was ever filtered.
        if (!movedToWindow && videoEffect != null) {
            effectHandler.post(new Runnable() {
                @Override
                public void run() {
                    videoEffect.unInit();
                    videoEffect = null;
                }
            });
        }
        if (animationLoader != null) {
            animationLoader.release();
        }
    }

    /**
     * Back is swallowed. Leaving goes through the close button and PaExitDialog.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void finish() {
        // Recorded before super.finish so pauseAvChatSession, called from onStop, sees it.
        finishCalled = true;
        super.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.e("VideoPaConstant", "onNewIntent");
        super.onNewIntent(intent);
        // A new intent reruns the whole source dispatch on this instance, for example when a call
        // arrives while the activity is already waiting.
        handleIntent(intent);
    }

    /**
     * Dispatches on KEY_SOURCE: 1 is an incoming call, 0 a fresh start that needs a VideoPaBundle,
     * and 2 a preview-only return. Any other value, a null intent, or source 0 without the bundle
     * finishes the activity.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }
        source = intent.getIntExtra("KEY_SOURCE", 0);
        if (source == 1) {
            inVideoPaMode = true;
            // The activity takes over from any floating window before restarting the preview.
            VideoPaInfoCache.getInstance().removeFloatingWindow(
                    new WeakReference<Context>(this).get());
            VideoPaStreamer.getInstance().startPreview(
                    new WeakReference<>(previewView).get());
            // The connecting animation runs only if the stream is already open; otherwise
            // onStreamOpened starts it later.
            if (VideoPaStreamer.getInstance().isStreamOpened()) {
                setConnectingAnimation(true);
            }
            RingtonePlayer.getInstance().play(RingtonePlayer.CallState.VIDEO_PA_RING);
            // Vibrates for 500 ms. A failure to vibrate is swallowed so the call setup continues.
            try {
                CommonUtils.vibrate2(new WeakReference<Context>(this).get(), 500L);
            } catch (Exception e) {
            }
            account = intent.getStringExtra("KEY_ACCOUNT");
            configUuid = intent.getStringExtra("KEY_CONFIG_UUID");
            // Gift views are bound only for calls, so the gift controllers stay null in the other
            // sources.
            initGiftViews();
            if (!handleCallIntent(intent)) {
                finish();
                return;
            }
            // Any earlier call UI is released before the delayed runnable builds a new one.
            if (videoPaView != null) {
                videoPaView.release();
            }
            initRoomManager();
            // The call UI is built one second later by startVideoPaRunnable, after ring and
            // vibrate have started.
            mainHandler.postDelayed(startVideoPaRunnable, 1000L);
            return;
        }
        if (source == 0) {
            // Source 0 starts clean: the cached info, floating window and streamer are cleared
            // before the streamer is initialised again.
            VideoPaInfoCache.getInstance().clearInfo();
            VideoPaInfoCache.getInstance().removeFloatingWindow(
                    new WeakReference<Context>(this).get());
            VideoPaStreamer.getInstance().release();
            initFloatingWindow();
            chattingLayout.setVisibility(View.GONE);
            connectingLayout.setVisibility(View.VISIBLE);
            Bundle bundle = intent.getBundleExtra("VideoPaBundle");
            if (bundle != null) {
                VideoPaInfoCache.getInstance().setInfo(
                        (VideoPaGetResponse.VideoPaGet) bundle.getSerializable("VideoPaGet"));
                // checkTips is true only on this path, so the first-use tips can appear here but
                // not after a recharge refetch.
                showCallDialogOrConnect(true);
                return;
            }
        } else if (source == 2) {
            // Source 2 shows the bottom bar and preview directly, without the dialogs and without
            // resetting the streamer.
            bottomLayout.setVisibility(View.VISIBLE);
            VideoPaStreamer.getInstance().startPreview(
                    new WeakReference<>(previewView).get());
            if (VideoPaStreamer.getInstance().isStreamOpened()) {
                setConnectingAnimation(true);
            }
            return;
        }
        finish();
    }

    private void initRoomManager() {
        animationLoader = AnimationLoader.getInstance(this);
        animationLoader.setListener(new AnimationLoaderListener(this));
    }

    /**
     * Maps peer control commands. 3 and 4 pause and resume the remote surface, 5 requests a video
     * upgrade, and 7 switches to audio. 13 and 14 toast that the peer started or stopped call
     * recording. Other commands are ignored.
     */
    private void handleControlEvent(AVChatControlEvent control) {
        switch (control.getControlCommand()) {
            case 3:
                videoPaView.pauseSurface();
                return;
            case 4:
                videoPaView.resumeSurface();
                return;
            case 5:
                videoPaView.requestVideoUpgrade();
                return;
            case 7:
                videoPaView.setCallState(CallState.AUDIO);
                return;
            case 13:
                Toast.makeText(this, "对方开始了通话录制", 0).show();
                return;
            case 14:
                Toast.makeText(this, "对方结束了通话录制", 0).show();
                return;
            default:
                return;
        }
    }

    /**
     * Skipped once finish() has run, so a closing activity does not leave the helper in background
     * state.
     */
    private void pauseAvChatSession() {
        if (avChatController != null && !finishCalled) {
            avChatController.setInBackground(true);
        }
    }

    private void resumeAvChatSession() {
        if (avChatController != null) {
            avChatController.setInBackground(false);
        }
    }

    private void markAvChatEnded() {
        if (avChatController != null) {
            // Marks the helper's call as ended. The hangup and timeout paths call this only in the
            // cases they check.
            avChatController.end(true);
        }
    }

    /**
     * Adds or removes, with one flag, the activity itself as AV chat state observer and the six
     * notification observers. Every call teardown path calls it with false, as does onDestroy.
     */
    private void registerAvChatObservers(boolean enable) {
        AVChatManager.getInstance().observeAVChatState(this, enable);
        AVChatManager.getInstance().observeCalleeAckNotification(calleeAckObserver, enable);
        AVChatManager.getInstance().observeControlNotification(controlObserver, enable);
        AVChatManager.getInstance().observeHangUpNotification(hangupObserver, enable);
        AVChatManager.getInstance().observeOnlineAckNotification(onlineAckObserver, enable);
        AVChatManager.getInstance().observeTimeoutNotification(timeoutObserver, enable);
        PhoneStateObserver.getInstance().observeAutoHangUpForLocalPhone(chatErrorObserver, enable);
    }

    /**
     * Called with true in onCreate and false in onDestroy. It covers the IM message observer, the
     * streamer callback and, through registerBeautyObserver, the chat-room callback.
     */
    private void registerMsgObservers(boolean enable) {
        NIMClient.getService(MsgServiceObserve.class)
                .observeReceiveMessage(messageObserver, enable);
        VideoPaStreamer.getInstance().setCallback(this, enable);
        registerBeautyObserver(enable);
    }

    /**
     * true clears the chatting account; false sets the peer account as a P2P chat. Only the true
     * form is called from this class.
     */
    private void setChattingAccount2(boolean none) {
        if (none) {
            NIMClient.getService(MsgService.class).setChattingAccount(
                    MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        } else {
            NIMClient.getService(MsgService.class).setChattingAccount(
                    account, SessionTypeEnum.P2P);
        }
    }

    /**
     * Only source 1 reads a call config and returns true; every other source returns false.
     */
    private boolean handleCallIntent(Intent intent) {
        boolean valid = true;
        switch (source) {
            case 1:
                readCallConfig(intent);
                break;
            default:
                valid = false;
                break;
        }
        return valid;
    }

    private void readCallConfig(Intent intent) {
        callConfig = (AVChatData) intent.getSerializableExtra("KEY_CALL_CONFIG");
        // When the extra is missing, chatType keeps its previous value and callConfig is null.
        if (callConfig != null) {
            chatType = callConfig.getChatType().getValue();
        }
    }

    private void setCallConfigOnView() {
        // Hands the incoming call data to VideoPaUi. callConfig comes from the intent read in
        // handleIntent.
        videoPaView.handleIncomingCall(callConfig);
    }

    private void initViews() {
        rootView = findViewById(R.id.video_pa_girl_root);
        bottomLayout = (LinearLayout) findViewById(R.id.video_pa_girl_connecting_bottom);
        netWarnLayout = (LinearLayout) findViewById(R.id.video_pa_girl_net_warn_layout);
        connectingLayout = (RelativeLayout) findViewById(R.id.video_pa_girl_connecting_layout);
        chattingLayout = (RelativeLayout) findViewById(R.id.video_pa_chatting_parent_layout);
        chattingLayout.setVisibility(View.GONE);
        smallWindowButton = (LinearLayout) findViewById(R.id.video_pa_girl_small_window);
        smallWindowButton.setOnClickListener(this);
        connectingAnimLayout = (LinearLayout) findViewById(R.id.video_pa_girl_connecting);
        closeButton = (LinearLayout) findViewById(R.id.video_pa_girl_close);
        closeButton.setOnClickListener(this);
        previewView = (GLSurfaceView) findViewById(R.id.video_pa_girl_preview);
        ViewGroup.LayoutParams params = previewView.getLayoutParams();
        // Height is the screen height plus 40 dp, and width keeps a 400:695 ratio. For example, a
        // 1920 px screen at 3x density gives 1920 + 120 = 2040 high and 2040 × 400 / 695 = 1174
        // wide, using integer division.
        params.height = (int) (ScreenUtils.screenHeight + ScreenUtil.dip2px(40.0f));
        params.width = params.height * 400 / 695;
        giftWebpView = (SimpleDraweeView) findViewById(R.id.room_gift_webp);
        giftNobleView = (SimpleDraweeView) findViewById(R.id.room_gift_noble);
        giftNumEffectLayout = (FrameLayout) findViewById(R.id.room_gift_num_effect);
        castlePhoto1 = (ImageView) findViewById(R.id.room_castle_photo1);
        castlePhoto2 = (ImageView) findViewById(R.id.room_castle_photo2);
        flashView = (FlashView) findViewById(R.id.room_card_flashview);
        // When a flash car animation ends, clearGiftRunnable is posted so the next queued gift
        // starts. The null check covers callbacks that arrive after onDestroy.
        flashAnimController = new FlashAnimController(flashView, null,
                new FlashAnimController.AnimationCallback() {
                    @Override
                    public void carAnimationPlayEnd() {
                        if (mainHandler != null) {
                            mainHandler.post(clearGiftRunnable);
                        }
                    }

                    @Override
                    public void rideAnimationPlayEnd() {
                    }
                });
        flashAnimController.startPlaying();
    }

    private void initFloatingWindow() {
        // Uses the application context so the streamer can outlive this activity.
        VideoPaStreamer.getInstance().init(getApplicationContext());
    }

    private void initGiftViews() {
        giftLayout1 = (GiftFrameLayout) findViewById(R.id.im_gift_layout1);
        giftLayout2 = (GiftFrameLayout) findViewById(R.id.im_gift_layout2);
        giftLayout3 = (GiftFrameLayout) findViewById(R.id.im_gift_layout3);
        giftAnimationController = new GiftControl(this);
        giftAnimationController.setGiftLayouts(giftLayout1, giftLayout2, giftLayout3);
        giftWinLayout = (GiftWinFrameLayout) findViewById(R.id.im_gift_win_layout);
        // The win layout is registered for both slots of the controller, so gift-win banners share
        // one view.
        giftWinLayout.setGiftBg(1);
        giftWinController = new GiftWinControl(this);
        giftWinController.setGiftLayouts(giftWinLayout, giftWinLayout);
        winTipsText = (TextView) findViewById(R.id.im_win_tips);
    }

    @Override
    public void onGiftReceived(String fromAccount, String nick, int count, String giftName,
                               int coinValue, String avatar, String giftId) {
        // A sender whose account string equals the session's level value gets the short win tip.
        // Any other sender gets a rich gift-win banner.
        if (fromAccount.equals(String.valueOf(SessionInfo.getInstance().getLevel()))) {
            showWinTips(giftName, count, coinValue);
        } else {
            showGiftWinMessage(fromAccount, nick, count, giftName, coinValue, avatar, giftId);
        }
    }

    private void playFlashAnimation(String avatar) {
        if (flashView != null) {
            // Queues the car animation on the flash controller. The guard checks flashView, which
            // initViews sets together with the controller.
            flashAnimController.queueCarAnim(avatar);
        }
    }

    /**
     * Plays one gift animation at a time. If the flash controller reports canPlay, or a WebP on
     * either view is still running, all count entries are queued. Otherwise the gift id picks a
     * WebP and its duration, and the remaining count − 1 are queued. For example, gift 23 with
     * count 3 on an idle display plays the ship for 8000 ms and queues two more ships.
     */
    @Override
    public void onGiftNotice(final String giftId, int count, final String avatar) {
        if (flashAnimController != null && flashAnimController.canPlay()) {
            queueGiftAnimations(giftId, count, avatar);
        } else {
            com.facebook.drawee.interfaces.DraweeController controller = giftWebpView.getController();
            if (controller != null) {
                Animatable anim = controller.getAnimatable();
                if (anim != null && anim.isRunning()) {
                    queueGiftAnimations(giftId, count, avatar);
                    return;
                }
            }
            com.facebook.drawee.interfaces.DraweeController controller2 = giftNobleView.getController();
            if (controller2 != null) {
                Animatable anim2 = controller2.getAnimatable();
                if (anim2 != null && anim2.isRunning()) {
                    queueGiftAnimations(giftId, count, avatar);
                    return;
                }
            }

            // drawableResId stays 0 for gift 4 and for ids not listed below, so nothing is posted
            // for them.
            int drawableResId = 0;

            if ("4".equals(giftId)) {
                if (mainHandler != null) {
                    // Uses NameTable's string for 5 as the flash animation input. It is skipped
                    // when that string is empty.
                    String roomIcon = NameTable.getName(5);
                    if (!TextUtils.isEmpty(roomIcon)) {
                        playFlashAnimation(roomIcon);
                    }
                }
            } else if ("23".equals(giftId)) {
                drawableResId = R.drawable.webp_ship;
                giftDuration = 8000;
            } else if ("35".equals(giftId)) {
                drawableResId = R.drawable.webp_balloon;
                giftDuration = 5500;
            } else if ("46".equals(giftId)) {
                RingtonePlayer.getInstance().play(RingtonePlayer.CallState.CASTLE_MUSIC);
                drawableResId = R.drawable.webp_castle;
                giftDuration = 13000;
                // Loads the room session's avatar and the sender's avatar, both circle-cropped,
                // into the two castle photos that the show and hide runnables fade later.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(getApplicationContext())
                                .load(RoomSession.getInstance().getAvatar())
                                .placeholder(0).bitmapTransform(new Transformation[]{
                                new jp.wasabeef.glide.transformations.CropCircleTransformation(VideoPaGirlActivity.this)
                        }).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).into(castlePhoto1);
                        Glide.with(getApplicationContext())
                                .load(avatar).placeholder(0).bitmapTransform(new Transformation[]{
                                new jp.wasabeef.glide.transformations.CropCircleTransformation(VideoPaGirlActivity.this)
                        }).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).into(castlePhoto2);
                    }
                });
            } else if ("48".equals(giftId)) {
                drawableResId = R.drawable.webp_sweet;
                giftDuration = 2700;
            } else if ("50".equals(giftId)) {
                drawableResId = R.drawable.webp_single_noble;
                giftDuration = 2400;
            } else if ("50009".equals(giftId)) {
                drawableResId = R.drawable.webp_wedding_dress;
                giftDuration = 3200;
            }

            if (drawableResId != 0 && mainHandler != null) {
                final int resId = drawableResId;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Uri uri = Uri.parse("res://" + getPackageName() + "/" + resId);
                        com.facebook.drawee.controller.AbstractDraweeController controller =
                                ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                                        .setControllerListener(new com.facebook.drawee.controller.BaseControllerListener() {
                                            @Override
                                            public void onFinalImageSet(String id, Object imageInfo,
                                                                        Animatable animatable) {
                                                onFinalImageSetInternal(id,
                                                        (com.facebook.imagepipeline.image.ImageInfo) imageInfo,
                                                        animatable);
                                            }

                                            public void onFinalImageSetInternal(String id,
                                                    com.facebook.imagepipeline.image.ImageInfo imageInfo,
                                                    Animatable animatable) {
                                                super.onFinalImageSet(id, imageInfo, animatable);
                                                // Timing starts when the animation actually starts,
                                                // not when the notice arrived. Without an
                                                // animatable, no clear is scheduled for this gift.
                                                if (animatable != null) {
                                                    animatable.start();
                                                    if (mainHandler != null) {
                                                        mainHandler.postDelayed(clearGiftRunnable,
                                                                giftDuration);
                                                        // Castle timeline from animation start: photos fade
                                                        // in at 7–9 s, fade out from 11.5 s, and the gift
                                                        // clears at 13 s. Removing earlier callbacks first
                                                        // stops a previous castle's timers from firing
                                                        // mid-sequence.
                                                        if ("46".equals(giftId)) {
                                                            mainHandler.removeCallbacks(showCastleRunnable);
                                                            mainHandler.removeCallbacks(hideCastleRunnable);
                                                            mainHandler.postDelayed(showCastleRunnable, 7000L);
                                                            mainHandler.postDelayed(hideCastleRunnable, 11500L);
                                                        }
                                                    }
                                                }
                                            }
                                        })).setUri(uri).build();
                        // Gifts 48 and 50 use the noble view; the others use the main WebP view.
                        // clearGiftRunnable stops and clears both.
                        if ("48".equals(giftId) || "50".equals(giftId)) {
                            giftNobleView.setController(controller);
                        } else {
                            giftWebpView.setController(controller);
                        }
                    }
                });
            }

            // The gift just played counts as one, so only the rest are queued.
            if (count > 1) {
                queueGiftAnimations(giftId, count - 1, avatar);
            }
        }
    }

    /**
     * Adds count single-gift entries. giftId must parse as an int, or Integer.valueOf throws
     * NumberFormatException. A count of 0 or less adds nothing.
     */
    private void queueGiftAnimations(String giftId, int count, String avatar) {
        for (int i = 0; i < count; i++) {
            GiftInfo info = new GiftInfo();
            info.setGiftId(Integer.valueOf(giftId));
            info.setAppface(avatar);
            giftQueue.add(info);
        }
    }

    /**
     * Fills the live_win_tips template with the gift name plus count and coins wrapped in colored
     * font tags. Html.fromHtml turns these into colored spans.
     */
    private void showWinTips(String giftName, int count, int winCoins) {
        String template = String.format(
                getString(R.string.live_win_tips),
                giftName,
                "<font color='#ff5676'>" + count + "</font>",
                "<font color='#ff5676'>" + winCoins + "</font>");
        winTipsText.setText(Html.fromHtml(template));
        winTipsText.setVisibility(View.VISIBLE);
        // Removing the pending hide first restarts the 3 s timer when tips arrive in quick
        // succession.
        winTipsText.removeCallbacks(hideWinTipsRunnable);
        winTipsText.postDelayed(hideWinTipsRunnable, 3000L);
    }

    /**
     * Builds three colored text segments: the sender's nick, then "sent N 'gift'", then the energy
     * won. These go into one gift-win banner of type 1.
     */
    private void showGiftWinMessage(String fromAccount, String nick, int count, String giftName,
                                    int coinValue, String avatar, String giftId) {
        List<RichMessage> richMessages = new ArrayList<>();

        RichMessage msg1 = new RichMessage();
        msg1.setType("text");
        msg1.setContent(nick);
        msg1.setColor("#f2ff1f");
        richMessages.add(msg1);

        RichMessage msg2 = new RichMessage();
        msg2.setType("text");
        msg2.setContent(" 送的" + count + "个\"" + giftName + "\"");
        msg2.setColor("#ffffff");
        richMessages.add(msg2);

        RichMessage msg3 = new RichMessage();
        msg3.setType("text");
        msg3.setContent("喜中" + coinValue + "能量！");
        msg3.setColor("#19ffc1");
        richMessages.add(msg3);

        postGiftWinMessage(1, richMessages, avatar, "" + giftId, fromAccount);
    }

    /**
     * Posted to mainHandler and dropped once it is null after onDestroy. An empty giftId maps to
     * the image URL for id 0, while a non-numeric one would throw when parsed.
     */
    private void postGiftWinMessage(final int type, final List<RichMessage> messages,
                                    final String avatar, final String giftId,
                                    final String fromAccount) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    giftWinController.addGift(new GiftWinMessage(type, "" + giftId, "",
                            UrlConfig.getGiftImageUrl(TextUtils.isEmpty(giftId) ? 0 : Integer.valueOf(giftId).intValue()),
                            avatar, Long.valueOf(System.currentTimeMillis()), fromAccount, messages));
                }
            });
        }
    }

    /**
     * Requires cached VideoPaGet info, and finishes without it. A closed room shows a blocking
     * dialog whose only exit finishes the activity. Otherwise the first-use tips dialog may appear
     * before streaming starts; confirming it starts the stream.
     */
    private void showCallDialogOrConnect(boolean checkTips) {
        if (VideoPaInfoCache.getInstance().getInfo() == null) {
            finish();
            return;
        }
        // isClose 1 means the room is closed. The dialog offers only a close action, and onConfirm
        // does nothing.
        if (VideoPaInfoCache.getInstance().getInfo().getIsClose() == 1) {
            // Any earlier dialog is dropped, so the dialog shown carries the current close reason.
            if (closeReasonDialog != null) {
                closeReasonDialog.dismiss();
                closeReasonDialog = null;
            }
            if (closeReasonDialog == null) {
                closeReasonDialog = new PaGirlTipsDialog(new WeakReference<>(this),
                        false,
                        VideoPaInfoCache.getInstance().getInfo().getClose_reason(),
                        VideoPaInfoCache.getInstance().getInfo().getLayer_tips(),
                        VideoPaInfoCache.getInstance().getInfo().getLayer_img(),
                        new PaGirlTipsDialog.TipsListener() {
                            @Override
                            public void onConfirm(boolean check) {
                            }

                            @Override
                            public void onClose() {
                                finish();
                            }
                        });
                closeReasonDialog.setCancelable(false);
                closeReasonDialog.setCanceledOnTouchOutside(false);
            }
            closeReasonDialog.show();
            return;
        }
        // Shown only when the caller asks for tips and the prefs do not yet record them as shown.
        // An existing dialog in the field is reused as it is.
        if (checkTips && !VideoPaTipsPrefs.isGirlTipShown(new WeakReference<>(this))) {
            if (closeReasonDialog == null) {
                closeReasonDialog = new PaGirlTipsDialog(new WeakReference<>(this),
                        true,
                        null,
                        VideoPaInfoCache.getInstance().getInfo().getLayer_tips(),
                        VideoPaInfoCache.getInstance().getInfo().getLayer_img(),
                        new PaGirlTipsDialog.TipsListener() {
                            @Override
                            public void onConfirm(boolean dontShowAgain) {
                                // Ticking "don't show again" stores the flag, so later starts go
                                // straight to streaming.
                                if (dontShowAgain) {
                                    VideoPaTipsPrefs.markGirlTipShown(new WeakReference<>(VideoPaGirlActivity.this));
                                }
                                bottomLayout.setVisibility(View.VISIBLE);
                                VideoPaStreamer.getInstance().startStreaming();
                            }

                            @Override
                            public void onClose() {
                                finish();
                            }
                        });
                closeReasonDialog.setCancelable(false);
                closeReasonDialog.setCanceledOnTouchOutside(false);
            }
            closeReasonDialog.show();
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            VideoPaStreamer.getInstance().startStreaming();
        }
    }

    public void setNetWarnVisibility(int visibility) {
        if (netWarnLayout != null) {
            netWarnLayout.setVisibility(visibility);
        }
    }

    /**
     * The close button asks first: exit finishes the activity, while the window button goes to the
     * floating-window permission check. The small-window button skips the question.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_pa_girl_close:
                final PaExitDialog exitDialog = new PaExitDialog(this);
                exitDialog.setButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        exitDialog.dismiss();
                        if (view.getId() == R.id.dialog_video_pa_girl_exit) {
                            finish();
                        } else if (view.getId() == R.id.dialog_video_pa_girl_window) {
                            requestFloatingPermission();
                        }
                    }
                });
                exitDialog.show();
                break;

            case R.id.video_pa_girl_small_window:
                requestFloatingPermission();
                break;

            default:
                break;
        }
    }

    /**
     * The call UI is released before permission is asked, so it is released even when the request
     * is denied. A grant switches to the floating window; a denial shows a dialog that points to
     * the overlay permission in settings.
     */
    private void requestFloatingPermission() {
        if (videoPaView != null) {
            videoPaView.release();
        }

        AndPermissionCheck permCheck = new AndPermissionCheck(
                new AndPermissionCheck.AndPermissionCheckListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        switchToFloatingWindow();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        com.yanzhenjie.permission.AndPermission.defaultSettingDialog(new WeakReference<Context>(VideoPaGirlActivity.this).get())
                                .setTitle("友好提醒")
                                .setMessage("请在设置->权限管理->悬浮窗，开启悬浮窗权限才可以使用该功能")
                                .setPositiveButton("好，去设置")
                                .show();
                    }
                });
        // Request code 100 is passed to the check and returned in its callbacks, which do not use
        // it.
        permCheck.checkSystemAlertWindowPermission(
                new WeakReference<Context>(this).get(), 100);
    }

    /**
     * The connecting layout's background must be an AnimationDrawable; a null background just
     * hides the layout. The running checks avoid restarting or stopping the animation twice.
     */
    private void setConnectingAnimation(boolean animate) {
        AnimationDrawable frameAnim = (AnimationDrawable) connectingAnimLayout.getBackground();
        if (frameAnim != null) {
            if (animate) {
                connectingAnimLayout.setVisibility(View.VISIBLE);
                if (!frameAnim.isRunning()) {
                    frameAnim.start();
                }
            } else {
                connectingAnimLayout.setVisibility(View.GONE);
                if (frameAnim.isRunning()) {
                    frameAnim.stop();
                }
            }
        } else {
            connectingAnimLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTakeSnapshotResult(String account, boolean success, String filePath) {
    }

    @Override
    public void onConnectionTypeChanged(int netType) {
    }

    @Override
    public void onAVRecordingCompletion(String account, String filePath) {
    }

    @Override
    public void onAudioRecordingCompletion(String filePath) {
    }

    @Override
    public void onLowStorageSpaceWarning(long availableSize) {
    }

    @Override
    public void onFirstVideoFrameAvailable(String account) {
    }

    @Override
    public void onVideoFpsReported(String account, int fps) {
    }

    @Override
    public void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed) {
        // A join result other than 200 closes the session with a code chosen in handleJoinError.
        handleJoinError(code);
    }

    @Override
    public void onLeaveChannel() {
    }

    @Override
    public void onUserJoined(String account) {
        // Once the peer joins, the account is stored in VideoPaUi and then read back for the
        // surface, so both use the same value.
        videoPaView.setSessionAccount(account);
        videoPaView.setSurfaceAccount(videoPaView.getSessionAccount());
    }

    @Override
    public void onUserLeave(String account, int reason) {
        // Only a leave with reason -1 from the current session account ends the call. Hang-up
        // failures and exceptions are ignored, and the session closes with code 2 either way.
        if (reason == -1 && account.equals(videoPaView.getSessionAccount())) {
            registerAvChatObservers(false);
            markAvChatEnded();
            videoPaView.closeRtc();
            try {
                AVChatManager.getInstance().hangUp2(callConfig.getChatId(),
                        new AVChatCallback<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                handleHangUpSuccess(aVoid);
                            }

                            public void handleHangUpSuccess(Void aVoid) {
                            }

                            @Override
                            public void onFailed(int i) {
                            }

                            @Override
                            public void onException(Throwable throwable) {
                            }
                        });
            } catch (Exception e) {
            }
            videoPaView.closeSession(2, 0);
            RingtonePlayer.getInstance().stop();
        }
    }

    @Override
    public void onProtocolIncompatible(int errorCode) {
    }

    @Override
    public void onDisconnectServer() {
    }

    @Override
    public void onNetworkQuality(String account, int quality, AVChatNetworkStats stats) {
    }

    @Override
    public void onCallEstablished() {
        CallCache.getInstance().clear();
        // Audio calls only switch state. Video calls hide the waiting views and start the small
        // surface, and finish if the call UI is gone.
        if (chatType == AVChatType.AUDIO.getValue()) {
            videoPaView.setCallState(CallState.AUDIO);
        } else {
            connectingLayout.setVisibility(View.GONE);
            previewView.setVisibility(View.GONE);
            if (videoPaView != null) {
                videoPaView.initSmallSurface();
                videoPaView.setCallState(CallState.VIDEO);
            } else {
                finish();
            }
        }
        // Recorded before the service starts. hangupObserver uses it to decide whether to mark the
        // helper ended.
        callEstablished = true;
        CallCache.getInstance().setInCall(true);
        CallCache.getInstance().setMuted(true);
        Log.e("sym", "onCallEstablished");
        // The coin-tracking service runs only once a call is established. onFinish2 stops it.
        startAvChatService();
    }

    @Override
    public void onDeviceEvent(int eventCode, String eventInfo) {
        // Event 1110 makes the frame filter drop the next two frames.
        if (eventCode == 1110) {
            resetSkipFrames();
        }
    }

    @Override
    public void onFirstVideoFrameRendered(String account) {
    }

    @Override
    public void onVideoFrameResolutionChanged(String account, int width, int height, int rotation) {
    }

    @Override
    public void showBeautySettingsPW(View anchor) {
        // The popup is built once and reused, with this activity as its change listener.
        if (beautyWindow == null) {
            beautyWindow = new BeautyPopupWindow(this);
            beautyWindow.setOnBeautyChangeListener(this);
        }
        beautyWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onBeautyValueChanged(int type, int value) {
        // Type 1 maps 0–100 to a filter level, for example 60 → 0.6. Type 2 maps to a beauty level
        // by integer division, for example 60 / 20 = 3 and 59 / 20 = 2. Both are saved even when
        // no effect exists yet.
        if (type == 1) {
            if (videoEffect != null) {
                videoEffect.setFilterLevel(value / 100.0f);
            }
            beautyPrefs.put("beauty_im_white", Float.valueOf(value / 100.0f));
        } else if (type == 2) {
            if (videoEffect != null) {
                videoEffect.setBeautyLevel(value / 20);
            }
            beautyPrefs.put("beauty_im_grind", Integer.valueOf(value / 20));
        }
    }

    @Override
    public void onFilterSelected(BeautyFilter filter) {
        // The filter is applied and saved only once an effect exists, that is, after the first
        // supported frame.
        if (videoEffect != null) {
            videoEffect.setFilterType(filter.getImFilterType());
            beautyPrefs.put("beauty_im_filter",
                    Integer.valueOf(FilterMapper.toIndex(filter.getImFilterType())));
        }
    }

    /**
     * On supported devices, creates the effect on the first frame, applies the saved filter type
     * on the next, and converts each later frame to RGBA and then to rotated YUV420, writing the
     * result back into the frame. It returns false only while frames are being skipped;
     * unsupported devices and null frames pass unchanged.
     */
    @Override
    public boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean multiInput) {
        boolean result = true;
        AppLogger.getInstance().log("onVideoFrameFilter:" + DeviceUtils.isSupported());
        if (frame != null && DeviceUtils.isSupported()) {
            if (videoEffect == null) {
                effectHandler = new Handler();
                videoEffect = VideoEffectFactory.getVCloudEffect();
                videoEffect.init(getApplicationContext(), true, false);
                videoEffect.setBeautyLevel(beautyGrind);
                videoEffect.setFilterLevel(beautyWhite);
            }
            if (videoEffect != null) {
                // Frame format 1 is read as YUV420; any other value is read as NV21.
                VideoEffect.DataFormat format = frame.format == 1
                        ? VideoEffect.DataFormat.YUV420
                        : VideoEffect.DataFormat.NV21;
                // This frame is returned unfiltered; filtering starts from the next one.
                if (!filterTypeSet) {
                    AppLogger.getInstance().log("setFilterType");
                    filterTypeSet = true;
                    try {
                        videoEffect.setFilterType(beautyFilter);
                    } catch (Exception e) {
                        AppLogger.getInstance().logError(e);
                    }
                } else {
                    byte[] rgbaData = videoEffect.filterBufferToRGBA(
                            format, frame.data, frame.width, frame.height);
                    VideoEffect.YUVData[] yuvData = videoEffect.TOYUV420(
                            rgbaData, VideoEffect.DataFormat.RGBA,
                            frame.width, frame.height,
                            frame.rotation, 90,
                            frame.width, frame.height, false, true);
                    // Frames are dropped while the skip counter set by a device event runs down
                    synchronized (this) {
                        // Post-decrement drops exactly two frames after resetSkipFrames: 2 → drop
                        // (now 1), 1 → drop (now 0), 0 → pass. The conversion above runs even for
                        // dropped frames.
                        if (skipFrames-- > 0) {
                            return false;
                        }
                    }
                    // Only the first YUV plane is copied back. The frame is then described as
                    // unrotated, single-input format 1, to match the converted data.
                    System.arraycopy(yuvData[0].data, 0, frame.data, 0, yuvData[0].data.length);
                    frame.width = yuvData[0].width;
                    frame.height = yuvData[0].height;
                    frame.dataLen = yuvData[0].data.length;
                    frame.rotation = 0;
                    frame.dualInput = false;
                    frame.format = 1;
                }
            }
        }
        return result;
    }

    /**
     * Synchronized on the activity, like the decrement in onVideoFrameFilter, so device-event and
     * frame threads see a consistent counter.
     */
    protected synchronized void resetSkipFrames() {
        skipFrames = 2;
    }

    @Override
    public boolean onAudioFrameFilter(AVChatAudioFrame audioFrame) {
        // Audio frames pass through unmodified.
        return true;
    }

    @Override
    public void onAudioDeviceChanged(int device) {
    }

    @Override
    public void onReportSpeaker(Map<String, Integer> speakers, int totalVolume) {
    }

    @Override
    public void onSessionStats(AVChatSessionStats stats) {
    }

    @Override
    public void onLiveEvent(int eventType) {
    }

    @Override
    public void onAudioMixingEvent(int eventType) {
    }

    /**
     * Stores the balance and, if the gift popup is open, refreshes its display.
     */
    public void updateCoinBalance(int amount) {
        coinBalance = amount;
        if (coinPopupWindow != null && coinPopupWindow.isShowing()) {
            coinPopupWindow.setCoin(amount);
        }
    }

    /**
     * Fetches the wallet before each show. Only result 1 with data opens the popup, which is built
     * once with this activity as callback; failures leave it closed.
     */
    @Override
    public void showGiftPopupWindow(final View anchor) {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        ApiClient.post(UrlConfig.buildApiUrl("/user/wallet"),
                new RequestParams(params),
                new JsonResponseHandler(CoinResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            CoinResponse coinResponse = (CoinResponse) response;
                            if (coinResponse.getData() != null) {
                                if (coinPopupWindow == null) {
                                    coinPopupWindow = new GiftPopupWindow2(VideoPaGirlActivity.this, anchor);
                                    coinPopupWindow.setCallback(VideoPaGirlActivity.this);
                                }
                                coinPopupWindow.setCoin(coinResponse.getData().getCoin());
                                coinPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
                                updateCoinBalance(coinResponse.getData().getCoin());
                            }
                        }
                    }
                });
    }

    @Override
    public void onGiftSent(final String giftId, final int giftCount,
                           final int totalCoins, final String avatar) {
        // The tips decision uses giftCount × totalCoins, for example 3 × 10 = 30. When the bottom
        // flag is set, a confirm dialog is shown first, and the request is sent only after OK.
        GiftTips.TipsState tipsState = GiftTips.getTipsState(this, true, giftCount * totalCoins);
        if (tipsState.getBottomFlag()) {
            new GiftTipsDialog(this, tipsState.getTopFlag(), avatar, giftCount,
                    new GiftTipsDialog.GiftOkListener() {
                        @Override
                        public void GiftOkClick(boolean dontShowAgain) {
                            if (dontShowAgain) {
                                GiftTips.markTipsShown(VideoPaGirlActivity.this, true);
                            }
                            sendGiftRequest(giftId, giftCount, totalCoins, avatar);
                        }
                    }).show();
        } else {
            sendGiftRequest(giftId, giftCount, totalCoins, avatar);
        }
    }

    /**
     * Sends the gift to the peer account. Result 1 updates the balance if the returned coins are
     * non-negative. Result -21 shows an upgrade dialog linking to the royal event page. Other
     * results toast the server message, and network failures are ignored.
     */
    private void sendGiftRequest(String giftId, final int giftCount,
                                 final int totalCoins, final String avatar) {
        Map<String, String> params = CommonParams.createBaseParams();
        params.put("touid", account);
        params.put("giftId", giftId);
        params.put("giftNum", "" + giftCount);
        ApiClient.post(UrlConfig.buildApiUrl("/social/gift/send"),
                new RequestParams(params),
                new JsonResponseHandler(IMSendGiftNewResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            IMSendGiftNewResponse giftResponse = (IMSendGiftNewResponse) response;
                            if (giftResponse.getData() != null) {
                                int remaining = giftResponse.getData().get_mycoin();
                                // A negative coin value from the server leaves the balance
                                // unchanged.
                                if (remaining > -1) {
                                    updateCoinBalance(remaining);
                                }
                            }
                        } else if (response.getResult() == -21) {
                            if (upgradeDialog != null && upgradeDialog.isShowing()) {
                                upgradeDialog.dismiss();
                            }
                            upgradeDialog = null;
                            upgradeDialog = new CommonDialog(VideoPaGirlActivity.this);
                            upgradeDialog.setCancelable(false);
                            upgradeDialog.setCanceledOnTouchOutside(false);
                            upgradeDialog.setText(response.getMsg());
                            upgradeDialog.setPositiveButton("知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            upgradeDialog.dismiss();
                                        }
                                    }
                            );
                            upgradeDialog.setNegativeButton("去升级", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            upgradeDialog.dismiss();
                                            Intent intent = new Intent(VideoPaGirlActivity.this,
                                                    BannerWebViewActivity.class);
                                            intent.putExtra("hall_master_data",
                                                    UrlConfig.buildApiUrl("/event/royal"));
                                            intent.putExtra("title", "贵族中心");
                                            startActivity(intent);
                                        }
                                    }
                            );
                            upgradeDialog.show();
                        } else {
                            CommonUtils.showToast(VideoPaGirlActivity.this, response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                    }
                });
    }

    @Override
    public void onFinish2() {
        // Unbinds first, which writes the balance into the service, and then stops it.
        stopAvChatService();
    }

    @Override
    public void onRechargeRequired() {
        // Drops from the call back to the waiting preview. With inVideoPaMode false, later resumes
        // restart the preview, and the call-only tips in SystemTipsMessageObserver stop.
        inVideoPaMode = false;
        if (videoPaView != null) {
            videoPaView.release();
        }
        previewView.setVisibility(View.VISIBLE);
        chattingLayout.setVisibility(View.GONE);
        connectingLayout.setVisibility(View.VISIBLE);
        VideoPaStreamer.getInstance().startPreview(new WeakReference<>(previewView).get());
    }

    @Override
    public void showRechargeMessage(String message) {
        // Same fallback to preview as onRechargeRequired, plus an income dialog. Its button
        // refetches room info and re-enters showCallDialogOrConnect without tips.
        inVideoPaMode = false;
        if (videoPaView != null) {
            videoPaView.release();
        }
        previewView.setVisibility(View.VISIBLE);
        chattingLayout.setVisibility(View.GONE);
        connectingLayout.setVisibility(View.VISIBLE);
        VideoPaStreamer.getInstance().startPreview(new WeakReference<>(previewView).get());
        if (tipsDialog == null) {
            tipsDialog = new PaGirlIncomeDialog(this);
            tipsDialog.setCancelable(false);
            tipsDialog.setCanceledOnTouchOutside(false);
        }
        tipsDialog.showIncome(message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipsDialog != null) {
                    tipsDialog.dismiss();
                }
                requestVideoPaGet();
            }
        });
        // The dialog is reused between messages; show is skipped if it is already up.
        if (tipsDialog != null && !tipsDialog.isShowing()) {
            tipsDialog.show();
        }
    }

    @Override
    public void onCloseRequested() {
    }

    /**
     * On connect, starts the service's billing call with the current chat id, account, config uuid
     * and balance. It then listens for the service's responses to react to low balance and keep
     * coinBalance in sync.
     */
    public class AVChatServiceConnection implements ServiceConnection {
        AVChatService.LocalBinder service = null;

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = (AVChatService.LocalBinder) binder;
            // Audio calls use the "voiceMin" model; all others use "liveMin".
            String minModel = chatType == AVChatType.AUDIO.getValue() ? "voiceMin" : "liveMin";
            // Chat id 0 is sent when VideoPaUi has no chat data.
            long chatId = videoPaView.getChatData() == null ? 0L : videoPaView.getChatData().getChatId();
            service.startCall(chatId, account, configUuid, minModel,
                    coinBalance, AVChatType.typeOfValue(chatType), 2);
            int serviceCoins = service.getCoin();
            // A negative coin value from the service means none is known, so the balance is kept.
            if (serviceCoins > -1) {
                updateCoinBalance(serviceCoins);
            }
            service.getService().setCallback(new AVChatService.ResponseCallback() {
                @Override
                public void onResponse(HttpBaseResponse response) {
                    if (response == null) {
                        CommonUtils.showToast(VideoPaGirlActivity.this,
                                getString(R.string.fail_to_net));
                    } else {
                        // Result -5 swaps the preview and opens recharge. Result -10007 swaps the
                        // preview and shows the server message. Other non-1 results are not acted
                        // on here.
                        if (response.getResult() != 1) {
                            if (response.getResult() == -5) {
                                videoPaView.onPreviewSwap();
                                Intent intent = new Intent(VideoPaGirlActivity.this,
                                        RechargeDialogActivity.class);
                                startActivity(intent);
                            } else if (response.getResult() == -10007) {
                                videoPaView.onPreviewSwap();
                                CommonUtils.showToast(VideoPaGirlActivity.this, response.getMsg());
                            }
                        }
                        // Every non-null response is treated as a RechargeSuccessResponse for its
                        // coin balance, whatever its result code.
                        RechargeSuccessResponse rechargeResponse =
                                (RechargeSuccessResponse) response;
                        if (rechargeResponse != null && rechargeResponse.getData() != null) {
                            int coins = rechargeResponse.getData().get_mycoin();
                            if (coins > -1) {
                                updateCoinBalance(coins);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }

        /**
         * Called just before unbinding, so the service keeps the last balance this screen saw.
         */
        public void setServiceCoins(int coins) {
            if (service != null) {
                service.setCoin(coins);
            }
        }
    }

    /**
     * Fetches room info again after an income dialog. Result 1 with data refreshes the cache and
     * reruns the dialog/stream step without tips, while other results toast the server message.
     */
    private void requestVideoPaGet() {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        ApiClient.post(UrlConfig.buildApiUrl("/social/videopa/get"),
                new RequestParams(params),
                new JsonResponseHandler(VideoPaGetResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        VideoPaGetResponse videoPaResponse = (VideoPaGetResponse) response;
                        if (response != null) {
                            if (response.getResult() == 1) {
                                if (videoPaResponse.getData() != null) {
                                    VideoPaInfoCache.getInstance()
                                            .setInfo(videoPaResponse.getData());
                                    showCallDialogOrConnect(false);
                                }
                            } else {
                                CommonUtils.showToast(VideoPaGirlActivity.this, response.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        super.onFailure(error);
                    }
                });
    }

    /**
     * Starts the service as well as binding it, so it keeps running after unbind until
     * stopAvChatService.
     */
    private void startAvChatService() {
        startService(new Intent(this, AVChatService.class));
        bindAvChatService();
    }

    private void bindAvChatService() {
        if (!avChatServiceBound) {
            Log.d("VideoPaConstant", "bindAVChatService");
            // Set before bindService, so a repeated call is a no-op even while the bind is still
            // pending.
            avChatServiceBound = true;
            serviceConnection = new AVChatServiceConnection();
            try {
                bindService(new Intent(this, AVChatService.class),
                        serviceConnection, BIND_AUTO_CREATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Exceptions from unbindService are swallowed, so teardown in onDestroy continues.
     */
    private void unbindAvChatService() {
        try {
            if (avChatServiceBound) {
                Log.d("VideoPaConstant", "unBindAVChatService");
                if (serviceConnection != null) {
                    serviceConnection.setServiceCoins(coinBalance);
                }
                unbindService(serviceConnection);
                serviceConnection = null;
                avChatServiceBound = false;
            }
        } catch (Exception e) {
        }
    }

    private void stopAvChatService() {
        unbindAvChatService();
        stopService(new Intent(this, AVChatService.class));
    }

    @Override
    public boolean shouldSuppressRetry() {
        // While in a call, the streamer is told not to retry its own connection.
        return inVideoPaMode;
    }

    @Override
    public void onStreamOpened() {
        // Without cached room info, there is nothing to stream for, so the activity closes.
        if (VideoPaInfoCache.getInstance().getInfo() == null) {
            finish();
        } else {
            setConnectingAnimation(true);
        }
    }

    @Override
    public void onRetryExhausted() {
        showErrorDialog();
    }

    /**
     * Shows the network warning when three slow-frame reports fall within 10 s of the group's
     * first one, and hides it for 5 s. After each third report the group restarts at one. For
     * example, reports at 0, 4 and 8 s show the warning, while reports at 0, 6 and 12 s hide it.
     */
    @Override
    public void onFrameSlow() {
        tapCount++;
        if (tapCount == 1) {
            lastTapTime = System.currentTimeMillis();
        }
        if (tapCount >= 3) {
            if (System.currentTimeMillis() - lastTapTime <= 10000L) {
                setNetWarnVisibility(View.VISIBLE);
                mainHandler.removeCallbacks(hideWarnRunnable);
                mainHandler.postDelayed(hideWarnRunnable, hideDelay);
            } else {
                setNetWarnVisibility(View.GONE);
                mainHandler.removeCallbacks(hideWarnRunnable);
            }
            lastTapTime = System.currentTimeMillis();
            tapCount = 1;
        }
    }

    @Override
    public void onEnterSuccess(EnterChatRoomResultData resultData) {
    }

    /**
     * Chat-room entry failures, exceptions and kick-outs all end in the same error dialog, which
     * finishes the activity.
     */
    @Override
    public void onEnterFailed(int errorCode) {
        showErrorDialog();
    }

    @Override
    public void onEnterException(Throwable throwable) {
        showErrorDialog();
    }

    @Override
    public void onStatusChanged(ChatRoomStatusChangeData statusData) {
    }

    @Override
    public void onKickedOut(ChatRoomKickOutEvent kickOutEvent) {
        showErrorDialog();
    }

    @Override
    public void onMasterLeave(List<String> accounts) {
    }

    /**
     * Finishes this screen and adds a VideoPaWindowView to the window manager as a system-alert
     * overlay. The overlay does not take focus and lets outside touches through. It is registered
     * in VideoPaInfoCache so a later start can remove it. x is set to the screen width and y to 0,
     * with top-left gravity.
     */
    private void switchToFloatingWindow() {
        movedToWindow = true;
        finish();
        WindowManager wm = getWindowManager(getApplicationContext());
        int screenWidth = wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();

        VideoPaWindowView floatingWindow = new VideoPaWindowView(getApplicationContext());
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = screenWidth;
        params.y = 0;
        floatingWindow.setWindowLayoutParams(new WeakReference<>(params).get());
        VideoPaInfoCache.getInstance().setFloatingWindow(new WeakReference<>(floatingWindow).get());
        wm.addView(new WeakReference<View>(floatingWindow).get(),
                new WeakReference<ViewGroup.LayoutParams>(params).get());
    }

    private WindowManager getWindowManager(Context context) {
        // The WindowManager is looked up once from the given context and cached.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        }
        return windowManager;
    }

    private void showErrorDialog() {
        // Marshalled to the UI thread because the chat-room and streamer callbacks that call it
        // may come from elsewhere. The dialog is built once and shown only while not destroyed and
        // not already showing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (errorDialog == null) {
                    errorDialog = new CommonDialog(VideoPaGirlActivity.this);
                    errorDialog.setCancelable(false);
                    errorDialog.setCanceledOnTouchOutside(false);
                    errorDialog.setText("出现异常了，请重新进入视频PA");
                    errorDialog.setPositiveButton("知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    errorDialog.dismiss();
                                    finish();
                                }
                            }
                    );
                }
                if (!destroyed && !errorDialog.isShowing()) {
                    try {
                        errorDialog.show();
                    } catch (Exception e) {
                        Log.e("sym", e.getMessage(), e);
                    }
                }
            }
        });
    }

    protected void registerBeautyObserver(boolean enable) {
        // Adds or removes this activity as the chat-room callback.
        ChatRoomManager2.getInstance().setCallback(this, enable);
    }

    protected void handleJoinError(int code) {
        // 200 is success. 101 closes with code 19, 417 with 14, and 401 or any other code with 10.
        if (code != 200) {
            if (code == 101) {
                videoPaView.closeSession(19, 0);
            } else if (code == 401) {
                videoPaView.closeSession(10, 0);
            } else if (code == 417) {
                videoPaView.closeSession(14, 0);
            } else {
                videoPaView.closeSession(10, 0);
            }
        }
    }
}
