/*
 * Runs a screen where the user previews themselves through the front camera while three muted live
 * streams, each chosen from a server recommendation, play side by side, and tapping one starts a
 * one-to-one video call to that stream's owner. Each slot keeps its owner's uid as the player's
 * tag and the recommendation in the recommends map under that uid. A 30-second CountDownTimer, a
 * stream failure or completion, or the owner leaving the chat room makes refreshSlot clear the
 * slot and fetch a replacement. Once a call starts, the camera preview is stopped and the call
 * runs through VideoPaUi and the AVChatManager observers, while a bound AVChatService keeps the
 * coin balance in step with server responses. Gift notices received during the call play one
 * animation at a time, with later gifts held in giftQueue until clearGiftRunnable plays the next,
 * and onRechargeRequired returns the screen to the slot view and reloads every slot.
 */
package com.zenroro.club.sv.videopa.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.flashanimation.view.FlashView;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.CommonDialog;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.base.ui.view.RoundImageView;
import com.zenroro.club.sv.beauty.filter.FilterMapper;
import com.zenroro.club.sv.beauty.view.BeautyPopupWindow;
import com.zenroro.club.sv.bean.BeautyFilter;
import com.zenroro.club.sv.bean.GiftInfo;
import com.zenroro.club.sv.bean.http.CoinResponse;
import com.zenroro.club.sv.bean.http.RechargeSuccessResponse;
import com.zenroro.club.sv.bean.http.VideoPaGetResponse;
import com.zenroro.club.sv.bean.http.VideoPaRecommendResponse;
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
import com.zenroro.club.sv.videopa.dialog.PaBoyConfirmDialog;
import com.zenroro.club.sv.videopa.launch.VideoPaTipsPrefs;
import com.zenroro.club.sv.videopa.view.GiftPopupWindow2;
import com.zenroro.club.sv.videopa.view.RoundOutlineProvider;
import com.zenroro.club.sv.videopa.view.ShapeSurfaceView;
import com.zenroro.club.sv.videopa.view.VideoPaUi;
import com.netease.nim.uikit.RechargeHelper;
import com.netease.nim.uikit.bean.IMSendGiftNewResponse;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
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

import image.glide.transform.round.RoundTransform;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click listener, chat room callback, beauty panel listener, VideoPaUi listener
 * and call state observer, so all these callbacks share the activity's fields and act on the same
 * slot and call state.
 */
public class VideoPaBoyActivity extends BaseActivity implements View.OnClickListener, ChatRoomManager2.ChatRoomCallback,
        BeautyPopupWindow.OnBeautyChangeListener, VideoPaUi.VideoPaListener, AVChatStateObserver {

    private static final String TAG = "VideoPaConstant";

    // ── Streamer ──
    private KSYStreamer streamer;
    /**
     * Surface the KSYStreamer draws the camera preview into; hidden once a video call is
     * established and shown again by onRechargeRequired.
     */
    private ShapeSurfaceView previewSurface;

    // ── Views ──
    View rootView;
    /**
     * Call layer, kept hidden until onCallEstablished and hidden again by onRechargeRequired.
     */
    private RelativeLayout chattingParent;
    RelativeLayout boyLayout;
    private TextView connectingText;
    private ImageView closeButton;
    /**
     * Each per-slot array below has slotCount entries filled in initViews, and index i in every
     * array refers to the same on-screen slot.
     */
    private RelativeLayout[] slotLayouts;
    private KSYTextureView[] players;
    private RelativeLayout[] loadingLayouts;
    private RoundImageView[] loadingBgs;
    private ProgressBar[] loadingProgress;
    /**
     * Overlay shown over a slot whose stream ended, failed or whose owner left, while its
     * replacement is scheduled.
     */
    private RelativeLayout[] getedLayouts;
    private RoundImageView[] getedBgs;
    private ImageView[] closeButtons;
    private TextView[] positionTexts;
    /**
     * Shown instead of the slots when the server reports the feature closed, with the reason text
     * below.
     */
    private RelativeLayout unopenTipsLayout;
    private TextView unopenTipsText;
    private ImageView freeEventIcon;

    CommonDialog dialog;

    // ── Data ──
    private VideoPaGetResponse.VideoPaGet videoPa;
    /**
     * Set by refreshSlot and cleared by both response callbacks of requestRecommend; while it is
     * set, refreshSlot only lets through a valid slot other than pendingSlot.
     */
    private boolean requesting;
    /**
     * Set after super.onDestroy so late recommend responses return before touching released
     * players; onResume clears it.
     */
    private boolean destroyed;
    /**
     * True between onStop and onResume; it suppresses toasts of server messages from recommend
     * responses.
     */
    private boolean stopped;
    private CommonDialog rechargeDialog;
    private GiftPopupWindow2 giftPopup;

    /**
     * Slot proportions come from these design dimensions: computeSlotSize keeps height to width at
     * 362 to 223.
     */
    private static final int designWidth = 223;
    private static final int designHeight = 362;
    /**
     * Pixel gap between slots and at both screen edges, so slotCount + 1 gaps are taken from the
     * screen width.
     */
    private static final int margin = 20;
    private static final int slotCount = 3;
    private int itemWidth;
    private int itemHeight;
    /**
     * One reusable runnable per slot, so onDestroy can remove a slot's pending delayed refresh by
     * identity.
     */
    private SlotRunnable[] slotRunnables;
    /**
     * Milliseconds between marking a slot as ended and refreshing it.
     */
    private static final int restartDelay = 2000;
    /**
     * At most one live 30-second timer per slot, because startCountdown cancels the old one before
     * replacing it.
     */
    private CountDownTimer[] countdownTimers;
    private Handler handler;
    /**
     * Recommendations currently shown, keyed by uid; assignRecommend skips any uid already present
     * so one stream never fills two slots, and resetSlot or releaseSlot removes the entry again.
     */
    private Map<String, VideoPaRecommendResponse.VideoPaRecommend> recommends;

    // ── Request control ──
    private int pendingSlot = -1;

    /**
     * Set to 1 in startAVChat; prepareVideoCall accepts only 1 and then selects the video call
     * type.
     */
    int callType;
    /**
     * Set by onCallEstablished; the 500 ms check in startAVChat and hangUpObserver read it to
     * decide whether a call still being set up must be torn down.
     */
    boolean callEstablished = false;
    /**
     * Guards bindAvChatService and unbindAvChatService so the service is bound at most once and
     * unbound only while bound.
     */
    private boolean serviceBound;
    private AvChatServiceConnection serviceConnection;
    /**
     * Set in finish so onStop does not mark the call as backgrounded while the activity is
     * closing.
     */
    private boolean finishing = false;
    /**
     * Set on every onPause and cleared at the end of onResume; onResume reads it to restore the
     * mute state only when returning to a call after a pause.
     */
    private boolean pausedInCall = false;

    // ── Chat state ──
    boolean inChat;
    /**
     * Uid of the stream owner being called; it is also the gift recipient in sendGift and the
     * account hangUpObserver matches against.
     */
    String peerAccount;
    /**
     * Slot of the current call, or -1 when none; while it holds 0 to 2, onSlotClick ignores every
     * tap.
     */
    int lastSlot = -1;
    /**
     * The chat_id string from the call check result, handed to AVChatService.startCall.
     */
    String chatUuid;

    // ── Call state ──
    VideoPaUi videoPaUi;
    AVChatData chatData;
    /**
     * Last known coin balance, refreshed from wallet, gift and service responses and pushed back
     * to the service before unbinding.
     */
    int coin;
    /**
     * Numeric AVChatType value; prepareVideoCall sets it to VIDEO, and the service connection and
     * onCallEstablished branch on it.
     */
    private int avChatType;
    AVChatStateHelper avChatStateHelper;

    // ── Beauty filter ──
    private Handler effectHandler;
    /**
     * Created lazily on the first filtered call frame and released in onDestroy through
     * effectHandler.
     */
    private VideoEffect videoEffect;
    /**
     * Frames onVideoFrameFilter still has to drop; resetFrameSkip sets it to 2 and both read and
     * change it under the activity's lock.
     */
    private int skipFrames = 0;
    /**
     * False until the first frame after the effect is created; that frame only applies filterType
     * and is sent unprocessed.
     */
    private boolean filterInitialized = false;
    private VideoEffect.FilterType filterType;
    /**
     * Beauty level and whiteness read from the beauty_file prefs in onCreate, defaulting to 3 and
     * 0.6, and applied when the video effect is created.
     */
    private int beautyGrind;
    private float beautyWhite;
    private BeautyPopupWindow beautyPopup;
    private SharedPrefs prefs;

    /**
     * Builds the per-slot holders before initViews, which fills slotRunnables, then sizes the
     * slots and reads the launch intent before setting up the streamer and players; handleIntent
     * may already have called finish, yet the rest of onCreate still runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        slotRunnables = new SlotRunnable[slotCount];
        countdownTimers = new CountDownTimer[slotCount];
        recommends = new HashMap<String, VideoPaRecommendResponse.VideoPaRecommend>(slotCount);

        // Values saved by onBeautyValueChanged and onFilterSelected; the casts expect the stored
        // types to be Integer, Float and Integer.
        prefs = SharedPrefs.getInstance(this, "beauty_file");
        beautyGrind = (Integer) prefs.get("beauty_im_grind", 3);
        beautyWhite = (Float) prefs.get("beauty_im_white", 0.6f);
        filterType = FilterMapper.toFilterType((Integer) prefs.get("beauty_im_filter", 0));

        setContentView(R.layout.activity_video_pa_boy);
        // Keeps the display awake while this activity is in front, both while browsing slots and
        // during a call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initViews();
        computeSlotSize();
        handleIntent(getIntent());

        initStreamer();
        initPlayers();
    }

    /**
     * Brings every remaining player back to the foreground, then either restores the call's mute
     * state after a pause during a call, or restarts the camera preview when no call is active.
     */
    @Override
    protected void onResume() {
        super.onResume();
        stopped = false;
        destroyed = false;
        for (KSYTextureView p : players) {
            if (p != null) {
                p.runInForeground();
            }
        }
        if (inChat) {
            if (pausedInCall) {
                videoPaUi.restoreMuteState();
            }
        } else {
            startPreview();
        }
        // Cleared here so the next resume restores mute only after a fresh pause.
        pausedInCall = false;
    }

    /**
     * With no call active only the camera preview is paused; during a call the streamer was
     * already stopped in startAVChat, so the chatting account is cleared instead.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (inChat) {
            setChattingAccount(true);
        } else {
            pausePreview();
        }
        pausedInCall = true;
    }

    /**
     * Marks the activity stopped, tells the call state helper it went to the background unless
     * finishing, and puts every still-existing player into background mode.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        if (inChat) {
            notifyBackground();
        }
        for (KSYTextureView p : players) {
            if (p != null) {
                p.runInBackground(true);
            }
        }
    }

    /**
     * Order matters here: pending callbacks are removed before handler is nulled, and the code
     * paths that post work check handler for null, so nothing posted afterwards runs; destroyed is
     * set only after super.onDestroy, and timers, streamer and players are released after that.
     */
    @Override
    protected void onDestroy() {
        if (winTipsView != null) {
            winTipsView.removeCallbacks(hideWinTipsRunnable);
        }
        if (handler != null) {
            handler.removeCallbacks(clearGiftRunnable);
            handler.removeCallbacks(showCastleRunnable);
            handler.removeCallbacks(hideCastleRunnable);

            handler.removeCallbacks(slotRunnables[0]);
            handler.removeCallbacks(slotRunnables[1]);
            handler.removeCallbacks(slotRunnables[2]);
            // With the handler gone, later null-checked posts, such as the car animation end
            // callback or showGiftWin, do nothing.
            handler = null;
        }
        if (flashAnimController != null) {
            flashAnimController.release();
        }
        super.onDestroy();
        destroyed = true;
        // Called unconditionally, including when setupFromVideoPa returned early for a closed
        // feature and never entered the room.
        ChatRoomManager2.getInstance().leaveRoom();

        // Each slot's countdown is cancelled so no onFinish can call refreshSlot on released
        // players.
        if (countdownTimers[0] != null) countdownTimers[0].cancel();
        countdownTimers[0] = null;
        if (countdownTimers[1] != null) countdownTimers[1].cancel();
        countdownTimers[1] = null;
        if (countdownTimers[2] != null) countdownTimers[2].cancel();
        countdownTimers[2] = null;
        releaseStreamer();
        releaseAllPlayers();
        if (giftPopup != null && giftPopup.isShowing()) {
            giftPopup.dismiss();
            giftPopup = null;
        }
        // The call observers and the online status observer are only registered once startAVChat
        // has set inChat, so they are removed only in that case; notifyForeground then clears the
        // helper's background flag.
        if (inChat) {
            NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, false);
            observeAvChatEvents(false);
            notifyForeground();
        }
        // Pushes the current coin balance to the service before unbinding; does nothing when never
        // bound.
        unbindAvChatService();
        if (giftControl != null) {
            giftControl.release();
        }
        if (giftWinControl != null) {
            giftWinControl.release();
        }
        observeMessages(false);
        // effectHandler was created on the thread that delivered the first call frame and is tied
        // to that thread's looper, so unInit is posted there instead of running here.
        if (videoEffect != null) {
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
     * A relaunch while browsing clears every slot and fetches recommendations for all of them; the
     * new intent's extras are not read, and nothing happens during a call.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!inChat) {
            resetAllSlots();
            requestRecommend(-1);
        }
    }

    /**
     * Consumes the back key without calling super, so the screen closes only through the close
     * button, a call to finish, or a login status that will not recover.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Records that the activity is finishing before the framework stops it, which notifyBackground
     * checks.
     */
    @Override
    public void finish() {
        finishing = true;
        super.finish();
    }

    // ── Slot click: start call ──

    private void startCallFromSlot(final int slotIndex) {
        // The player's tag holds the stream owner's uid; a missing or empty tag means nothing is
        // loaded and the tap is ignored.
        final Object uid = players[slotIndex].getTag();
        if (uid != null && !TextUtils.isEmpty(String.valueOf(uid))) {
            // A stream that is not playing is marked as ended and scheduled for replacement in 2
            // seconds, but the call attempt below still goes ahead.
            if (!players[slotIndex].isPlaying()) {
                setGetedVisible(slotIndex, true);
                setSlotLoading(slotIndex, false, false);
                handler.postDelayed(slotRunnables[slotIndex], restartDelay);
            }
        } else {
            return;
        }

        // The recommendation supplies price and free flag for the call UI; without one the tap
        // ends here.
        final VideoPaRecommendResponse.VideoPaRecommend video = recommends.get(String.valueOf(uid));
        if (video == null) {
            return;
        }
        final WeakReference<VideoPaBoyActivity> activityRef = new WeakReference<VideoPaBoyActivity>(this);
        final VideoPaBoyActivity activity = activityRef.get();
        if (NetworkUtil.isNetAvailable(activity)) {
            // Only one call at a time: a busy CallCache shows a toast instead of starting the
            // check.
            if (CallCache.getInstance().isBusy()) {
                CommonUtils.showToast(new WeakReference<Context>(this).get(), "当前正在通话中");
            } else {
                // The call check runs asynchronously, and its result reaches
                // CallCheckResultListener, which is given the slot, uid and recommendation.
                RechargeHelper rechargeHelper = new RechargeHelper();
                rechargeHelper.setRechargeResultListener(new CallCheckResultListener(this, slotIndex, uid, video));
                rechargeHelper.imAvChatCheck(null, String.valueOf(uid), AVChatType.VIDEO, 2);
            }
        } else {
            CommonUtils.showToast(activityRef.get(), getString(R.string.network_is_not_available));
        }
    }

    /**
     * With a chat_id in the check result, fills the call state, lets the streamer give up the
     * camera, registers call observers and places the outgoing call; without one it only schedules
     * a check 500 ms later that closes any session still not established.
     */
    private void startAVChat(final int slotIndex, final Object uid, final VideoPaRecommendResponse.VideoPaRecommend video, JSONObject json) {
        callEstablished = false;
        if (json != null && json.containsKey("chat_id")) {
            final VideoPaBoyActivity activity = new WeakReference<VideoPaBoyActivity>(this).get();
            String chatId = json.getString("chat_id");
            Log.e("sym", "startAVChat:" + chatId);

            // Registered for the length of the call so a logout that will not log in again
            // finishes the activity; removed in onRechargeRequired or onDestroy.
            NIMClient.getService(AuthServiceObserver.class)
                    .observeOnlineStatus(statusObserver, true);

            // Gift controls must exist before VideoPaUi is built, since giftControl is passed to
            // its constructor.
            findGiftViews();
            videoPaUi = new VideoPaUi(activity, rootView, activity, giftControl, video.getPrice(), coin, 2, video.getFree());
            // From here on refreshSlot returns early, onResume skips the camera preview, and
            // lastSlot blocks further slot taps.
            inChat = true;
            peerAccount = String.valueOf(uid);
            chatUuid = chatId;
            lastSlot = slotIndex;
            callType = 1;
            // Stop streamer preview before RTC takes the camera
            stopPreview();
            videoPaUi.initViews();
            initAnimationLoader();

            // callType was just set to 1, so this sets avChatType to VIDEO and returns true.
            if (prepareVideoCall()) {
                // The result's deviceId becomes the first argument of startOutgoingCall and
                // peerAccount the second.
                final String extra = json.getString("deviceId");
                observeAvChatEvents(true);
                setConnectingVisible(true);

                // 取消计时器，因为已经连接，不想再中断连接
                if (countdownTimers[slotIndex] != null) {
                    countdownTimers[slotIndex].cancel();
                }
                countdownTimers[slotIndex] = null;

                startOutgoingCall(extra, peerAccount);
            }
        } else if (handler != null) {
            // Runs 500 ms later and closes the call UI only when no call is established and a
            // VideoPaUi exists from an earlier attempt.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!callEstablished && videoPaUi != null) {
                        videoPaUi.closeRtc();
                        videoPaUi.closeSession(5, 0);
                    }
                }
            }, 500);
        }
    }

    /**
     * Links the activity's call to AVChatService: on connection it starts the call on the service,
     * takes over the service's coin balance and installs a response callback that keeps setCoin in
     * step, while updateCoin pushes the activity's balance back.
     */
    public class AvChatServiceConnection implements ServiceConnection {
        AVChatService.LocalBinder binder = null;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (AVChatService.LocalBinder) service;
            // liveType is voiceMin for audio calls and liveMin otherwise; chatId falls back to 0
            // when VideoPaUi has no chat data yet.
            String liveType = avChatType == AVChatType.AUDIO.getValue() ? "voiceMin" : "liveMin";
            long chatId = videoPaUi.getChatData() == null ? 0L : videoPaUi.getChatData().getChatId();
            binder.startCall(chatId, peerAccount, chatUuid, liveType, coin, AVChatType.typeOfValue(avChatType), 2);
            // Only values of 0 or more replace the activity's coin balance.
            int coin = binder.getCoin();
            if (coin > -1) {
                setCoin(coin);
            }
            binder.getService().setCallback(new AVChatService.ResponseCallback() {
                @Override
                public void onResponse(HttpBaseResponse response1) {
                    // A null response is reported as a network failure.
                    if (response1 == null) {
                        CommonUtils.showToast(VideoPaBoyActivity.this, getString(R.string.fail_to_net));
                    } else {
                        // Result -5 swaps the preview back and opens the recharge screen, -10007
                        // swaps it and shows the server message, and other results besides 1 pass
                        // without notice.
                        if (response1.getResult() != 1) {
                            if (response1.getResult() == -5) {
                                videoPaUi.onPreviewSwap();
                                Intent intent = new Intent(VideoPaBoyActivity.this, RechargeDialogActivity.class);
                                startActivity(intent);
                            } else if (response1.getResult() == -10007) {
                                videoPaUi.onPreviewSwap();
                                CommonUtils.showToast(VideoPaBoyActivity.this, response1.getMsg());
                            }
                        }
                        // Every non-null response, whatever its result, is read as a
                        // RechargeSuccessResponse and its coin balance applied when 0 or more.
                        RechargeSuccessResponse responseR = (RechargeSuccessResponse) response1;
                        if (responseR != null && responseR.getData() != null) {
                            int coin = responseR.getData().get_mycoin();
                            if (coin > -1) {
                                setCoin(coin);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
        }

        /**
         * Called before unbinding so the service keeps the balance the activity last saw; ignored
         * once the service is disconnected.
         */
        public void updateCoin(int coin) {
            if (binder != null) {
                binder.setCoin(coin);
            }
        }
    }

    /**
     * Started as well as bound, so the service keeps running after unbinding until
     * stopAvChatService stops it.
     */
    private void startAvChatService() {
        Intent intent = new Intent(this, AVChatService.class);
        startService(intent);
        bindAvChatService();
    }

    /**
     * serviceBound is set before bindService, so a second call while the connection is pending
     * does nothing.
     */
    private void bindAvChatService() {
        if (!serviceBound) {
            serviceBound = true;
            serviceConnection = new AvChatServiceConnection();
            Intent service = new Intent(this, AVChatService.class);
            bindService(service, serviceConnection, BIND_AUTO_CREATE);
        }
    }

    /**
     * Exceptions from unbindService are swallowed, and serviceBound is reset only when unbinding
     * returned normally.
     */
    private void unbindAvChatService() {
        try {
            if (serviceBound) {
                if (serviceConnection != null) {
                    serviceConnection.updateCoin(coin);
                }
                unbindService(serviceConnection);
                serviceConnection = null;
                serviceBound = false;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Unbinds first and then stops the started service; VideoPaUi triggers this through onFinish2.
     */
    private void stopAvChatService() {
        unbindAvChatService();
        Intent intent = new Intent(VideoPaBoyActivity.this, AVChatService.class);
        stopService(intent);
    }

    // ── Recharge entry ──
    @Override
    public void onCloseRequested() {
        // Opens the recharge dialog activity with a slide-in-from-bottom transition.
        Intent intent = new Intent(new WeakReference<Context>(this).get(), RechargeDialogActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
    }

    @Override
    public void onFinish2() {
        stopAvChatService();
    }

    @Override
    public void showRechargeMessage(String text) {
    }

    // ── AVChatStateObserver ──
    @Override
    public void onTakeSnapshotResult(String s, boolean b, String s1) {
    }

    @Override
    public void onConnectionTypeChanged(int i) {
    }

    @Override
    public void onAVRecordingCompletion(String s, String s1) {
    }

    @Override
    public void onAudioRecordingCompletion(String s) {
    }

    @Override
    public void onLowStorageSpaceWarning(long l) {
    }

    @Override
    public void onFirstVideoFrameAvailable(String s) {
    }

    @Override
    public void onVideoFpsReported(String s, int i) {
    }

    @Override
    public void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed) {
        // 200 is the only join code that keeps the session open.
        handleJoinResult(code);
    }

    @Override
    public void onLeaveChannel() {
    }

    @Override
    public void onUserJoined(String i) {
        // Records the joining account as the session account and binds the remote surface to it.
        videoPaUi.setSessionAccount(i);
        videoPaUi.setSurfaceAccount(videoPaUi.getSessionAccount());
    }

    @Override
    public void onUserLeave(String account, int event) {
        // Only event -1 from the session account ends the call: the state helper ends, RTC closes,
        // the hang-up is sent with every outcome ignored, and the session closes; any exception in
        // the hang-up step, such as missing chat data, is swallowed so closeSession still runs.
        if (event == -1 && account.equals(videoPaUi.getSessionAccount())) {
            stopAvChatState();
            videoPaUi.closeRtc();
            try {
                AVChatManager.getInstance().hangUp2(videoPaUi.getChatData().getChatId(), new AVChatCallback<Void>() {

                    @Override
                    public void onSuccess(Void v) {
                    }

                    @Override
                    public void onFailed(int val) {
                    }

                    @Override
                    public void onException(Throwable e) {
                    }
                });
            } catch (Exception e) {
            }
            videoPaUi.closeSession(2, 0);
            RingtonePlayer.getInstance().stop();
        }
    }

    @Override
    public void onProtocolIncompatible(int i) {
    }

    @Override
    public void onDisconnectServer() {
    }

    @Override
    public void onNetworkQuality(String account, int quality,
            AVChatNetworkStats stats) {
    }

    @Override
    public void onCallEstablished() {
        // Switches the screen to the call layer; for video calls the self preview is hidden and
        // the small surface shown, and the service is started last so that onServiceConnected
        // finds avChatType and the chat data already set.
        chattingParent.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        setConnectingVisible(false);
        // Cleared before being marked in-call and muted; startCallFromSlot asks this cache whether
        // a call is busy.
        CallCache.getInstance().clear();

        if (avChatType == AVChatType.AUDIO.getValue()) {
            videoPaUi.setCallState(CallState.AUDIO);
        } else {
            previewSurface.setVisibility(View.GONE);
            videoPaUi.initSmallSurface();
            videoPaUi.setCallState(CallState.VIDEO);
        }

        callEstablished = true;
        CallCache.getInstance().setInCall(true);
        CallCache.getInstance().setMuted(true);

        Log.e("sym", "onCallEstablished");

        startAvChatService();
    }

    @Override
    public void onDeviceEvent(int i, String s) {
        // device event 1110 makes onVideoFrameFilter drop the next frames
        if (i == 1110) {
            resetFrameSkip();
        }
    }

    @Override
    public void onFirstVideoFrameRendered(String s) {
    }

    @Override
    public void onVideoFrameResolutionChanged(String s, int i, int i1, int i2) {
    }

    @Override
    public void showBeautySettingsPW(View parentView) {
        if (beautyPopup == null) {
            beautyPopup = new BeautyPopupWindow(this);
            beautyPopup.setOnBeautyChangeListener(this);
        }
        beautyPopup.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onBeautyValueChanged(int level, int value) {
        // Level 1 divides the 0 to 100 value by 100, so 60 gives whiteness 0.6; level 2 divides by
        // 20 with integer division, so 60 gives level 3 and 59 gives 2. Both are saved even when
        // no effect exists yet, so they apply once it is created.
        if (level == 1) {
            if (videoEffect != null) {
                videoEffect.setFilterLevel(value / 100.0f);
            }
            prefs.put("beauty_im_white", Float.valueOf(value / 100.0f));
        } else if (level == 2) {
            if (videoEffect != null) {
                videoEffect.setBeautyLevel(value / 20);
            }
            prefs.put("beauty_im_grind", Integer.valueOf(value / 20));
        }
    }

    @Override
    public void onFilterSelected(BeautyFilter filter) {
        // The choice is saved only when the effect exists; otherwise it is dropped and filterType
        // keeps the saved value.
        if (videoEffect != null) {
            videoEffect.setFilterType(filter.getImFilterType());
            prefs.put("beauty_im_filter", Integer.valueOf(FilterMapper.toIndex(filter.getImFilterType())));
        }
    }

    @Override
    public boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean beforeFrame) {
        // Runs for each outgoing call frame: returning true sends the frame, false drops it, and
        // without a frame or device support frames pass untouched.
        if (frame == null || !DeviceUtils.isEffectSupported()) {
            return true;
        }
        if (videoEffect == null) {
            // The first frame creates and initialises the effect with the saved beauty and
            // whiteness levels, and effectHandler is made here so onDestroy can post unInit to
            // this same thread.
            effectHandler = new Handler();
            videoEffect = VideoEffectFactory.getVCloudEffect();
            videoEffect.init(getApplicationContext(), true, false);
            videoEffect.setBeautyLevel(beautyGrind);
            videoEffect.setFilterLevel(beautyWhite);
        }
        if (videoEffect != null) {
            VideoEffect.DataFormat format;
            // Frame format 1 is handled as YUV420 and any other value as NV21; the processed frame
            // is written back with format 1.
            if (frame.format != 1) {
                format = VideoEffect.DataFormat.NV21;
            } else {
                format = VideoEffect.DataFormat.YUV420;
            }

            // The first frame after creation only applies the saved filter type and is sent
            // unprocessed; a failure in setFilterType is logged, and since the flag is already set
            // it is not retried.
            if (!filterInitialized) {
                AppLogger.getInstance().log("setFilterType");
                if (videoEffect != null) {
                    filterInitialized = true;
                    try {
                        videoEffect.setFilterType(filterType);
                    } catch (Exception e) {
                        AppLogger.getInstance().logException(e);
                    }
                }
                return true;
            } else {
                if (videoEffect != null) {
                    // Each frame is converted to RGBA with the effect applied, then back to YUV420
                    // at the frame's own width and height.
                    byte[] rgba = videoEffect.filterBufferToRGBA(format, frame.data, frame.width, frame.height);
                    VideoEffect.YUVData[] yuvs = videoEffect.TOYUV420(rgba, VideoEffect.DataFormat.RGBA,
                            frame.width, frame.height, frame.rotation, 90,
                            frame.width, frame.height, false, true);

                    synchronized (this) {
                        // Post-decrement: after resetFrameSkip sets 2, the next two frames return
                        // false and the third passes with the counter ending at -1; later frames
                        // keep lowering it below 0, which the test ignores.
                        if (skipFrames-- > 0) { // drop frames requested by resetFrameSkip()
                            return false;
                        }
                    }
                    System.arraycopy(yuvs[0].data, 0, frame.data, 0, yuvs[0].data.length); // 将滤镜处理完的图像数据拷贝到原始frame
                    // The size, length and layout fields are rewritten to describe the copied
                    // data: unrotated, single input, format 1.
                    frame.width = yuvs[0].width;
                    frame.height = yuvs[0].height;
                    frame.dataLen = yuvs[0].data.length;
                    frame.rotation = 0;
                    frame.dualInput = false;
                    frame.format = 1;
                    return true;
                }
            }
        }

        return true;
    }

    /**
     * Synchronized on the activity like the check in onVideoFrameFilter, so the counter is set and
     * consumed under the same lock.
     */
    protected synchronized void resetFrameSkip() {
        skipFrames = 2;
    }

    @Override
    public boolean onAudioFrameFilter(AVChatAudioFrame frame) {
        return true;
    }

    @Override
    public void onAudioDeviceChanged(int i) {

    }

    @Override
    public void onReportSpeaker(Map<String, Integer> map, int i) {

    }

    @Override
    public void onSessionStats(AVChatSessionStats stats) {

    }

    @Override
    public void onLiveEvent(int i) {
    }

    @Override
    public void onAudioMixingEvent(int i) {
    }

    // ── Chat room callbacks ──

    @Override
    public void onEnterSuccess(EnterChatRoomResultData result) {
    }

    @Override
    public void onEnterFailed(int code) {
    }

    @Override
    public void onEnterException(Throwable exception) {
    }

    @Override
    public void onStatusChanged(ChatRoomStatusChangeData data) {
    }

    @Override
    public void onKickedOut(ChatRoomKickOutEvent reason) {
    }

    @Override
    public void onMasterLeave(List<String> uids) {
        // For each departing uid shown in a slot, marks that slot as ended and schedules its
        // replacement after restartDelay; uids without a recommendation are ignored and at most
        // one slot per uid is handled.
        for (String uid : uids) {
            VideoPaRecommendResponse.VideoPaRecommend video = recommends.get(uid);
            if (video != null) {
                for (int slot = 0; slot < players.length; slot++) {
                    Object tag = players[slot].getTag();
                    if (tag != null && String.valueOf(tag).equals(uid)) {
                        setGetedVisible(slot, true);
                        setSlotLoading(slot, false, false);
                        handler.postDelayed(slotRunnables[slot], restartDelay);
                        break;
                    }
                }
            }
        }
    }

    // ── View initialization ──

    private void initViews() {
        // Must run after onCreate has created slotRunnables, which this fills, and before
        // computeSlotSize and initPlayers, which read the slot arrays.
        rootView = findViewById(R.id.video_pa_boy_root);
        chattingParent = (RelativeLayout) findViewById(R.id.video_pa_chatting_parent_layout);
        chattingParent.setVisibility(View.GONE);

        boyLayout = (RelativeLayout) findViewById(R.id.video_pa_boy_layout);
        previewSurface = (ShapeSurfaceView) findViewById(R.id.video_pa_boy_preview);
        // Corner radius 15, the same as the outline initPlayers gives each player.
        previewSurface.setRadius(15);

        closeButton = (ImageView) findViewById(R.id.video_pa_boy_close);
        closeButton.setOnClickListener(this);
        connectingText = (TextView) findViewById(R.id.video_pa_boy_connecting);

        slotLayouts = new RelativeLayout[slotCount];
        players = new KSYTextureView[slotCount];
        loadingLayouts = new RelativeLayout[slotCount];
        loadingBgs = new RoundImageView[slotCount];
        loadingProgress = new ProgressBar[slotCount];
        getedLayouts = new RelativeLayout[slotCount];
        getedBgs = new RoundImageView[slotCount];
        closeButtons = new ImageView[slotCount];
        positionTexts = new TextView[slotCount];

        slotLayouts[0] = (RelativeLayout) findViewById(R.id.video_pa_boy_rc_preview_layout1);
        players[0] = (KSYTextureView) findViewById(R.id.video_pa_boy_rc_preview1);
        slotLayouts[0].setOnClickListener(this);

        slotLayouts[1] = (RelativeLayout) findViewById(R.id.video_pa_boy_rc_preview_layout2);
        players[1] = (KSYTextureView) findViewById(R.id.video_pa_boy_rc_preview2);
        slotLayouts[1].setOnClickListener(this);

        slotLayouts[2] = (RelativeLayout) findViewById(R.id.video_pa_boy_rc_preview_layout3);
        players[2] = (KSYTextureView) findViewById(R.id.video_pa_boy_rc_preview3);
        slotLayouts[2].setOnClickListener(this);

        closeButtons[0] = (ImageView) findViewById(R.id.video_pa_boy_rc_close1);
        closeButtons[0].setOnClickListener(this);

        closeButtons[1] = (ImageView) findViewById(R.id.video_pa_boy_rc_close2);
        closeButtons[1].setOnClickListener(this);

        closeButtons[2] = (ImageView) findViewById(R.id.video_pa_boy_rc_close3);
        closeButtons[2].setOnClickListener(this);

        positionTexts[0] = (TextView) findViewById(R.id.video_pa_boy_rc_position1);
        positionTexts[1] = (TextView) findViewById(R.id.video_pa_boy_rc_position2);
        positionTexts[2] = (TextView) findViewById(R.id.video_pa_boy_rc_position3);

        loadingLayouts[0] = (RelativeLayout) findViewById(R.id.video_pa_boy_rc_loading_layout1);
        loadingLayouts[1] = (RelativeLayout) findViewById(R.id.video_pa_boy_rc_loading_layout2);
        loadingLayouts[2] = (RelativeLayout) findViewById(R.id.video_pa_boy_rc_loading_layout3);

        loadingBgs[0] = (RoundImageView) findViewById(R.id.video_pa_boy_rc_loading_bg1);
        // Both flags are set on every rounded background; resetSlot sets the loading ones again.
        loadingBgs[0].setTopFlag(true);
        loadingBgs[0].setBottomFlag(true);

        loadingBgs[1] = (RoundImageView) findViewById(R.id.video_pa_boy_rc_loading_bg2);
        loadingBgs[1].setTopFlag(true);
        loadingBgs[1].setBottomFlag(true);

        loadingBgs[2] = (RoundImageView) findViewById(R.id.video_pa_boy_rc_loading_bg3);
        loadingBgs[2].setTopFlag(true);
        loadingBgs[2].setBottomFlag(true);

        loadingProgress[0] = (ProgressBar) findViewById(R.id.video_pa_boy_rc_loading_progress1);
        loadingProgress[1] = (ProgressBar) findViewById(R.id.video_pa_boy_rc_loading_progress2);
        loadingProgress[2] = (ProgressBar) findViewById(R.id.video_pa_boy_rc_loading_progress3);

        getedLayouts[0] = (RelativeLayout) findViewById(R.id.video_pa_boy_rc_be_geted1);
        getedLayouts[1] = (RelativeLayout) findViewById(R.id.video_pa_boy_rc_be_geted2);
        getedLayouts[2] = (RelativeLayout) findViewById(R.id.video_pa_boy_rc_be_geted3);

        getedBgs[0] = (RoundImageView) findViewById(R.id.video_pa_boy_rc_be_geted_bg1);
        getedBgs[0].setTopFlag(true);
        getedBgs[0].setBottomFlag(true);

        getedBgs[1] = (RoundImageView) findViewById(R.id.video_pa_boy_rc_be_geted_bg2);
        getedBgs[1].setTopFlag(true);
        getedBgs[1].setBottomFlag(true);

        getedBgs[2] = (RoundImageView) findViewById(R.id.video_pa_boy_rc_be_geted_bg3);
        getedBgs[2].setTopFlag(true);
        getedBgs[2].setBottomFlag(true);

        slotRunnables[0] = new SlotRunnable(0);
        slotRunnables[1] = new SlotRunnable(1);
        slotRunnables[2] = new SlotRunnable(2);

        unopenTipsLayout = (RelativeLayout) findViewById(R.id.video_pa_boy_unopen_tips);
        unopenTipsText = (TextView) findViewById(R.id.video_pa_boy_unopen_tips_text);

        freeEventIcon = (ImageView) findViewById(R.id.video_pa_boy_quan_tips);

        // gift view init.
        webpGiftView = (SimpleDraweeView) findViewById(R.id.room_gift_webp);
        nobleGiftView = (SimpleDraweeView) findViewById(R.id.room_gift_noble);
        giftNumEffectLayout = (FrameLayout) findViewById(R.id.room_gift_num_effect);
        castlePhoto1 = (ImageView) findViewById(R.id.room_castle_photo1);
        castlePhoto2 = (ImageView) findViewById(R.id.room_castle_photo2);

        flashView = (FlashView) findViewById(R.id.room_card_flashview);
        // The flash controller plays queued car animations, and when one ends clearGiftRunnable is
        // posted so the next queued gift can play.
        flashAnimController = new FlashAnimController(flashView, null, new FlashAnimController.AnimationCallback() {
            @Override
            public void rideAnimationPlayEnd() {
            }

            @Override
            public void carAnimationPlayEnd() {
                if (handler != null) handler.post(clearGiftRunnable);
            }
        });
        flashAnimController.startPlaying();
    }

    /**
     * Width splits the screen into three after four margins, and height keeps the 223 to 362
     * design ratio: on a 1080-pixel screen, (1080 - 80) / 3 gives 333 wide and 362 * 333 / 223
     * about 540 high; every slot also gets the left margin.
     */
    private void computeSlotSize() {
        int dwidth = designWidth;
        int dheight = designHeight;
        itemWidth = (int) ((ScreenUtils.screenWidth - margin * (slotCount + 1)) / slotCount);
        itemHeight = (int) (dheight * ((ScreenUtils.screenWidth - margin * (slotCount + 1)) / slotCount) / dwidth);

        for (int i = 0; i < slotCount; i++) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) slotLayouts[i].getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            params.leftMargin = margin;
        }
    }

    // ── Intent handling ──

    private void handleIntent(Intent intent) {
        // The activity needs a serialized VideoPaGet in the VideoPaBundle extra, and finishes at
        // once without it.
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("VideoPaBundle");
            if (bundle != null) {
                videoPa = (VideoPaGetResponse.VideoPaGet) bundle.getSerializable("VideoPaGet");
                if (videoPa != null) {
                    setupFromVideoPa();
                    return;
                }
            }
        }
        finish();
    }

    private void setupFromVideoPa() {
        if (videoPa == null) {
            finish();
            return;
        }
        // A closed feature shows only the tips with the server's reason: no room, message
        // observers, countdowns or recommendations are started.
        if (videoPa.getIsClose() == 1) {
            unopenTipsLayout.setVisibility(View.VISIBLE);
            unopenTipsText.setText(videoPa.getClose_reason());
            boyLayout.setVisibility(View.VISIBLE);
            return;
        }

        // Entering the room makes onMasterLeave reports possible for the streams shown in the
        // slots.
        ChatRoomManager2.getInstance().attach(this);
        ChatRoomManager2.getInstance().enterRoom(videoPa.getRoomid());

        if (videoPa.getFree_event() == 1 && !TextUtils.isEmpty(videoPa.getFree_event_url())) {
            freeEventIcon.setVisibility(View.VISIBLE);
            freeEventIcon.setOnClickListener(this);
        } else {
            freeEventIcon.setVisibility(View.GONE);
        }
        observeMessages(true);

        // start countdown for all slots
        startCountdown(0);
        // Every slot gets its 30-second timer before the first fetch, so a slot left empty is
        // still retried when its timer ends.
        startCountdown(1);
        startCountdown(2);

        unopenTipsLayout.setVisibility(View.GONE);
        boyLayout.setVisibility(View.VISIBLE);
        // Fills every free slot from one response, with pendingSlot at -1.
        requestRecommend(-1);
    }

    // ── Recommend API with duplicate prevention ──

    private void requestRecommend(final int slot) {
        // Fetches recommendations for one slot, or for all free slots when slot is -1; both
        // callbacks clear requesting and pendingSlot and restart the slot's countdown, which does
        // nothing for -1, and after destroy the success path returns before touching players.
        pendingSlot = slot;
        HashMap<String, String> params = CommonUtils.getLoginParams();
        ApiClient.post(UrlConfig.buildApiUrl("/social/videopa/recommend"), new RequestParams(params), new JsonResponseHandler(VideoPaRecommendResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse resp) {
                requesting = false;
                pendingSlot = -1;
                if (destroyed) {
                    return;
                }
                VideoPaRecommendResponse response = (VideoPaRecommendResponse) resp;
                // A null response or a result other than 1 assigns nothing but still restarts the
                // countdown, so the slot is retried 30 seconds later.
                if (resp != null) {
                    if (resp.getResult() == 1) {
                        if (response.getData() != null) {
                            assignRecommend(response.getData(), slot);
                        }
                    } else {
                        if (!stopped) {
                            CommonUtils.showToast(VideoPaBoyActivity.this, resp.getMsg());
                        }
                    }
                }
                startCountdown(slot);
            }

            @Override
            public void onFailure(Throwable error) {
                requesting = false;
                pendingSlot = -1;
                if (!destroyed) {
                    startCountdown(slot);
                }
                super.onFailure(error);
            }
        });
    }

    private void assignRecommend(List<VideoPaRecommendResponse.VideoPaRecommend> list, int slot) {
        // With a slot index, clears that slot if it has a tag or plays, then loads the first
        // recommendation whose uid is not already shown. With -1 and fewer than three shown, each
        // slot that has no tag or is not playing takes the next unused one; for list A, B, C and
        // three idle slots, slot 0 gets A, slot 1 B and slot 2 C, since each put marks its uid
        // used. A slot with no unused recommendation stays empty until its countdown fires.
        if (slot >= 0 && slot < slotCount) {
            if (players[slot].getTag() != null || players[slot].isPlaying()) {
                resetSlot(slot);
            }
            for (VideoPaRecommendResponse.VideoPaRecommend vp : list) {
                if (recommends.get(vp.getUid()) == null) {
                    recommends.put(vp.getUid(), vp);
                    playSlot(slot, vp.getPlayurl(), vp.getUid(), vp.getLocation());
                    break;
                }
            }
        } else if (recommends.size() < slotCount) {
            for (int i = 0; i < slotCount; i++) {
                if (players[i].getTag() == null || !players[i].isPlaying()) {
                    for (VideoPaRecommendResponse.VideoPaRecommend vp : list) {
                        if (recommends.get(vp.getUid()) == null) {
                            recommends.put(vp.getUid(), vp);
                            playSlot(i, vp.getPlayurl(), vp.getUid(), vp.getLocation());
                            break;
                        }
                    }
                }
            }
        }
    }

    private void refreshSlot(final int slot) {
        // Does nothing during a call; otherwise it proceeds when no request is in flight, or when
        // a valid slot other than the one being fetched asks, then clears that slot and fetches
        // for it. While slot 0 is being fetched, a refresh of slot 0 is dropped but slot 1 goes
        // ahead.
        if (inChat) {
            return;
        }
        if (!requesting || (slot >= 0 && slot < slotCount && slot != pendingSlot)) {
            requesting = true;
            resetSlot(slot);
            requestRecommend(slot);
        }
    }

    // ── Slot click with call confirm dialog ──
    private void onSlotClick(final int slotIndex) {
        // Taps are ignored while lastSlot marks a call. Until the user ticks don't-show-again, a
        // confirm dialog with the recommendation's face, name, free flag, price and age comes
        // first, and a slot with no tag or recommendation then does nothing.
        if (lastSlot >= 0 && lastSlot < slotCount) {
            return;
        } else if (!VideoPaTipsPrefs.isBoyConfirmShown(new WeakReference<>(this))) {
            Object tag = players[slotIndex].getTag();
            if (tag != null && !TextUtils.isEmpty(String.valueOf(tag))) {
                VideoPaRecommendResponse.VideoPaRecommend video = recommends.get(String.valueOf(tag));
                if (video != null) {
                    PaBoyConfirmDialog dialog = new PaBoyConfirmDialog(
                            new WeakReference<>(this), video.getAppface(),
                            video.getNickname(), video.getFree(), video.getPrice(), video.getAge(),
                            new PaBoyConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(boolean dontShowAgain) {
                                    if (dontShowAgain) {
                                        VideoPaTipsPrefs.markBoyConfirmShown(new WeakReference<>(VideoPaBoyActivity.this));
                                    }
                                    startCallFromSlot(slotIndex);
                                }
                            });
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            }
        } else {
            startCallFromSlot(slotIndex);
        }
    }

    // ── OnClick ──

    @Override
    public void onClick(View v) {
        // Slot bodies start a call, each slot's close icon fetches a replacement, the main close
        // button swaps the call preview during a call or closes the screen otherwise, and the free
        // event icon opens the event page.
        switch (v.getId()) {
            case R.id.video_pa_boy_rc_preview_layout1:
                onSlotClick(0);
                break;
            case R.id.video_pa_boy_rc_close1:
                refreshSlot(0);
                break;
            case R.id.video_pa_boy_rc_preview_layout2:
                onSlotClick(1);
                break;
            case R.id.video_pa_boy_rc_close2:
                refreshSlot(1);
                break;
            case R.id.video_pa_boy_rc_preview_layout3:
                onSlotClick(2);
                break;
            case R.id.video_pa_boy_rc_close3:
                refreshSlot(2);
                break;
            case R.id.video_pa_boy_close:
                if (inChat) {
                    if (videoPaUi != null) {
                        videoPaUi.onPreviewSwap();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.video_pa_boy_quan_tips:
                // The conditions are checked again here even though the listener is only set when
                // they held during setup.
                if (videoPa != null && videoPa.getFree_event() == 1 && !TextUtils.isEmpty(videoPa.getFree_event_url())) {
                    Intent intent = new Intent(this, BannerWebViewActivity.class);
                    intent.putExtra("title", "视频PA体验券");
                    intent.putExtra("hall_master_data", videoPa.getFree_event_url());
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    // ── Coin and gifts ──

    public void setCoin(int coin) {
        // Stores the balance and updates the gift popup only while it is showing; a hidden popup
        // gets a new balance when showGiftPopupWindow fetches the wallet again.
        this.coin = coin;
        if (giftPopup != null && giftPopup.isShowing()) {
            giftPopup.setCoin(coin);
        }
    }

    @Override
    public void showGiftPopupWindow(final View parentView) {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        // The popup opens only after a wallet response with result 1 and data, carrying that
        // balance; it is created once and reused afterwards.
        ApiClient.post(UrlConfig.buildApiUrl("/user/wallet"), new RequestParams(params), new JsonResponseHandler(CoinResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse resp) {
                if (resp.getResult() == 1) {
                    CoinResponse response = (CoinResponse) resp;
                    if (response.getData() != null) {
                        if (giftPopup == null) {
                            giftPopup = new GiftPopupWindow2(VideoPaBoyActivity.this, parentView);
                            giftPopup.setCallback(VideoPaBoyActivity.this);
                        }
                        giftPopup.setCoin(response.getData().getCoin());
                        giftPopup.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                        setCoin(response.getData().getCoin());
                    }
                }
            }
        });
    }

    @Override
    public void onGiftSent(final String giftId, final int giftNum, final int price, final String giftName) {
        // The total cost giftNum * price decides whether a confirmation dialog comes first, so 10
        // gifts at 52 coins are checked as 520; confirming, with or without don't-remind, sends
        // the gift.
        GiftTips.TipsState tipResult = GiftTips.getTipsState(this, true, giftNum * price);
        if (tipResult.getBottomFlag()) {
            new GiftTipsDialog(this, tipResult.getTopFlag(), giftName, giftNum, new GiftTipsDialog.GiftOkListener() {
                @Override
                public void GiftOkClick(boolean dontRemind) {
                    if (dontRemind) {
                        GiftTips.markTipsShown(VideoPaBoyActivity.this, true);
                    }
                    sendGift(giftId, giftNum, price, giftName);
                }
            }).show();
        } else {
            sendGift(giftId, giftNum, price, giftName);
        }
    }

    private void sendGift(String giftId, int giftNum, int price, String giftName) {
        // Sends the gift to peerAccount, the other side of the current call, with the count as a
        // string.
        Map map = CommonParams.build();
        map.put("touid", peerAccount);
        map.put("giftId", giftId);
        map.put("giftNum", "" + giftNum);
        ApiClient.post(UrlConfig.buildApiUrl("/social/gift/send"), new RequestParams(map), new JsonResponseHandler(IMSendGiftNewResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse resp) {
                if (resp.getResult() == 1) {
                    IMSendGiftNewResponse response = (IMSendGiftNewResponse) resp;
                    if (response.getData() != null) {
                        int myCoin = response.getData().get_mycoin();
                        if (myCoin > -1) {
                            setCoin(myCoin);
                        }
                    }
                } else if (resp.getResult() == -21) {
                    // Result -21 replaces any open dialog with a non-cancelable one whose positive
                    // button opens the /event/royal page; any other failure shows the server
                    // message.
                    if (rechargeDialog != null && rechargeDialog.isShowing()) {
                        rechargeDialog.dismiss();
                    }
                    rechargeDialog = null;
                    rechargeDialog = new CommonDialog(VideoPaBoyActivity.this);
                    rechargeDialog.setCancelable(false);
                    rechargeDialog.setCanceledOnTouchOutside(false);
                    rechargeDialog.setText(resp.getMsg());
                    rechargeDialog.setNegativeButton("知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            rechargeDialog.dismiss();
                        }
                    });
                    rechargeDialog.setPositiveButton("去升级", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            rechargeDialog.dismiss();
                            Intent intent = new Intent(VideoPaBoyActivity.this, BannerWebViewActivity.class);
                            intent.putExtra("hall_master_data", UrlConfig.buildApiUrl("/event/royal"));
                            intent.putExtra("title", "贵族中心");
                            startActivity(intent);
                        }
                    });
                    rechargeDialog.show();
                } else {
                    CommonUtils.showToast(VideoPaBoyActivity.this, resp.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(VideoPaBoyActivity.this, getString(R.string.fail_to_net));
            }
        });
    }

    // ── Player views ──

    private void playSlot(int slot, String playUrl, final String uid, String location) {
        // The player is tagged with the uid before loading, so resetSlot can free the
        // recommendation even when loading fails; the stream loads asynchronously and muted, and
        // the prepared listener from initPlayers starts it.
        KSYTextureView player = players[slot];
        if (player == null) {
            return;
        }
        players[slot].setTag(uid);
        try {
            player.setVolume(0f, 0f);
            player.setDataSource(playUrl);
            player.prepareAsync();
        } catch (IOException e) {
            // When the data source cannot be set, the slot is shown as ended and refreshed after
            // restartDelay, just as after a playback error.
            setGetedVisible(slot, true);
            setSlotLoading(slot, false, false);
            if (handler != null) {
                handler.postDelayed(slotRunnables[slot], restartDelay);
            }
            return;
        }
        positionTexts[slot].setText(location);
        setGetedVisible(slot, false);
        // Loading background and spinner stay until the first video frame, when the info listener
        // hides them.
        setSlotLoading(slot, true, true);
    }

    private void setSlotLoading(int slot, boolean visible, boolean hint) {
        // visible controls the loading background and hint the spinner on their own: resetSlot
        // shows the background without spinner, playSlot shows both, and an ended stream shows
        // neither.
        if (loadingLayouts[slot] != null) {
            if (visible) {
                loadingLayouts[slot].setVisibility(View.VISIBLE);
            } else {
                loadingLayouts[slot].setVisibility(View.GONE);
            }
        }
        if (loadingProgress[slot] != null) {
            if (hint) {
                loadingProgress[slot].setVisibility(View.VISIBLE);
            } else {
                loadingProgress[slot].setVisibility(View.GONE);
            }
        }
    }

    private void setGetedVisible(int slot, boolean visible) {
        if (visible) {
            getedLayouts[slot].setVisibility(View.VISIBLE);
        } else {
            getedLayouts[slot].setVisibility(View.GONE);
        }
    }

    void setConnectingVisible(boolean visible) {
        // The background is cast to AnimationDrawable, so it must be one or null, and with null
        // the text is simply hidden; the running checks keep repeated calls from restarting the
        // animation.
        AnimationDrawable animationDrawable = (AnimationDrawable) connectingText.getBackground();
        if (animationDrawable != null) {
            if (visible) {
                connectingText.setVisibility(View.VISIBLE);
                if (!animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
            } else {
                connectingText.setVisibility(View.GONE);
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
            }
        } else {
            connectingText.setVisibility(View.GONE);
        }
    }

    // ── Player lifecycle ──

    private void releaseAllPlayers() {
        // Each player is released and its array entry nulled, which the loops in onResume and
        // onStop skip.
        for (int i = 0; i < slotCount; i++) {
            releaseSlot(i);
            players[i] = null;
        }
    }

    final void resetAllSlots() {
        for (int i = 0; i < slotCount; i++) {
            resetSlot(i);
        }
    }

    private void resetSlot(int slot) {
        // Frees the slot for reuse: the uid's recommendation is dropped so it can be offered
        // again, the tag becomes an empty string rather than null, the player is reset, and the
        // loading background shows with the placeholder location.
        if (players[slot] != null) {
            Object uid = players[slot].getTag();
            if (uid != null && !TextUtils.isEmpty(String.valueOf(uid))) {
                VideoPaRecommendResponse.VideoPaRecommend recommend = recommends.get(String.valueOf(uid));
                if (recommend != null) {
                    recommends.remove(String.valueOf(uid));
                }
            }
            players[slot].setTag("");
            players[slot].reset();
            setGetedVisible(slot, false);
            setSlotLoading(slot, true, false);
            loadingBgs[slot].setTopFlag(true);
            loadingBgs[slot].setBottomFlag(true);
            positionTexts[slot].setText("未知");
        }
    }

    private void releaseSlot(int slot) {
        // Like resetSlot but final: the player is stopped if playing and released, and the slot's
        // overlays are left as they are.
        if (players[slot] != null) {
            String uid = (String) players[slot].getTag();
            if (uid != null && !TextUtils.isEmpty(uid)) {
                VideoPaRecommendResponse.VideoPaRecommend recommend = recommends.get(uid);
                if (recommend != null) {
                    recommends.remove(uid);
                }
            }

            players[slot].setTag("");

            if (players[slot].isPlaying()) {
                players[slot].stop();
            }
            players[slot].release();
        }
    }

    private void startCountdown(final int slot) {
        // Indices outside 0 to 2, such as the -1 of whole-screen fetches, are ignored; any earlier
        // timer for the slot is cancelled, and the new one ignores ticks and refreshes the slot
        // after 30 seconds.
        if (slot < 0 || slot >= slotCount) return;
        if (countdownTimers[slot] != null) {
            countdownTimers[slot].cancel();
        }
        countdownTimers[slot] = new CountDownTimer((30 * 1000), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                refreshSlot(slot);
            }
        };
        countdownTimers[slot].start();
    }

    /**
     * Binds a refresh to one slot index; instances are made once in initViews and reused for every
     * delayed restart.
     */
    private class SlotRunnable implements Runnable {
        private int slot;

        public SlotRunnable(int slot) {
            this.slot = slot;
        }

        @Override
        public void run() {
            refreshSlot(slot);
        }
    }

    private GiftFrameLayout giftLayout1;
    private GiftFrameLayout giftLayout2;
    private GiftFrameLayout giftLayout3;
    /**
     * Created anew on each call start in findGiftViews and passed to VideoPaUi.
     */
    GiftControl giftControl;
    protected AnimationLoader animationLoader;

    final void initAnimationLoader() {
        // Takes the shared loader instance, gives it a listener for this activity, and onDestroy
        // releases it.
        animationLoader = AnimationLoader.getInstance(this);
        animationLoader.setListener(new AnimationLoaderListener(this));
    }

    final void findGiftViews() {
        // Builds fresh gift controls each time a call starts; the single win layout is passed to
        // GiftWinControl as both of its layouts.
        giftLayout1 = (GiftFrameLayout) findViewById(R.id.im_gift_layout1);
        giftLayout2 = (GiftFrameLayout) findViewById(R.id.im_gift_layout2);
        giftLayout3 = (GiftFrameLayout) findViewById(R.id.im_gift_layout3);
        giftControl = new GiftControl(this);
        giftControl.setGiftLayouts(giftLayout1, giftLayout2, giftLayout3);

        giftWinLayout = (GiftWinFrameLayout) findViewById(R.id.im_gift_win_layout);
        giftWinLayout.setGiftBg(1);
        giftWinControl = new GiftWinControl(this);
        giftWinControl.setGiftLayouts(giftWinLayout, giftWinLayout);
        winTipsView = (TextView) findViewById(R.id.im_win_tips);
    }

    // ── Streamer (front camera preview + beauty) ──

    private void initStreamer() {
        // Sets up the camera preview at resolution 480, 25 frames per second, front facing and
        // mirrored, drawn into previewSurface with image filter 20; if that yields a filter list,
        // the first filter gets grind 0.9, whiten 0.7 and ruddy 0.9.
        streamer = new KSYStreamer(this);

        streamer.setRotateDegrees(0);
        streamer.setPreviewResolution(480, 0);
        streamer.setPreviewFps(25);
        streamer.setRotateDegrees(0);
        streamer.setCameraFacing(1);
        streamer.setFrontCameraMirror(true);
        streamer.setDisplayPreview(previewSurface);
        streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), 20);

        List<ImgFilterBase> filters = streamer.getImgTexFilterMgt().getFilter();
        if (filters != null && !filters.isEmpty()) {
            ImgFilterBase mfilterbase = filters.get(0);
            mfilterbase.setGrindRatio(0.9f);
            mfilterbase.setWhitenRatio(0.7f);
            mfilterbase.setRuddyRatio(0.9f);
        }
    }

    private void startPreview() {
        // Does nothing during a call; otherwise it rebinds the surface and resumes the streamer
        // before starting the camera, so it serves both a normal resume and the return from a
        // call.
        if (!inChat && streamer != null) {
            streamer.setDisplayPreview(previewSurface);
            streamer.onResume();

            streamer.startCameraPreview();
        }
    }

    final void pausePreview() {
        // Used on onPause without stopping the camera preview; stopPreview, used when a call
        // starts, stops the preview so the call can take the camera.
        if (streamer != null) {
            streamer.onPause();
        }
    }

    final void stopPreview() {
        if (streamer != null) {
            streamer.stopCameraPreview();
        }
    }

    private void releaseStreamer() {
        // Detaches the log listener and releases the streamer, ignoring any exception so the rest
        // of onDestroy still runs.
        if (streamer != null) {
            streamer.setOnLogEventListener(null);
            try {
                streamer.release();
            } catch (Exception e) {
            }
        }
    }

    private void initPlayers() {
        // Gives each player rounded clipping on Lollipop and later, software decoding, zero
        // volume, 5-second timeouts and listeners that capture its slot index; completion and
        // error both mark the slot ended and schedule its refresh after restartDelay, and the
        // first rendered video frame hides the overlays and restarts the countdown.
        for (int i = 0; i < slotCount; i++) {
            final int a = i;
            players[i].setKeepScreenOn(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                players[i].setOutlineProvider(new RoundOutlineProvider(15));
                players[i].setClipToOutline(true);
            }

            players[i].setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    // The same scaling mode the size-change listener sets again whenever the video
                    // size changes.
                    players[a].setVideoScalingMode(2);
                    players[a].start();
                }
            });

            players[i].setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    Log.d(TAG, "onCompletion");
                    setGetedVisible(a, true);
                    setSlotLoading(a, false, false);
                    handler.postDelayed(slotRunnables[a], restartDelay);
                }
            });

            players[i].setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                    switch (i) {
                        case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                            Log.d(TAG, "MEDIA_INFO_BUFFERING_START");
                            break;
                        case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                            Log.d(TAG, "MEDIA_INFO_BUFFERING_END");
                            break;
                        case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                            Log.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START");
                            setGetedVisible(a, false);
                            setSlotLoading(a, false, false);
                            if (players[a] != null) players[a].setVolume(0f, 0f);
                            // The countdown counts from the first rendered frame, so each stream
                            // stays 30 seconds on screen before being replaced.
                            startCountdown(a);
                            break;
                        case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                            Log.d(TAG, "MEDIA_INFO_AUDIO_RENDERING_START");
                            break;
                        case IMediaPlayer.MEDIA_INFO_RELOADED:
                            Log.d(TAG, "MEDIA_INFO_RELOADED");
                            break;
                    }
                    return false;
                }
            });

            players[i].setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                    Log.d(TAG, "OnErrorListener");
                    setGetedVisible(a, true);
                    setSlotLoading(a, false, false);
                    handler.postDelayed(slotRunnables[a], restartDelay);
                    return false;
                }
            });

            players[i].setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int i2, int i3) {
                    if (players[a] != null) players[a].setVideoScalingMode(2);
                }
            });
            players[i].setScreenOnWhilePlaying(true);
            players[i].setTimeout(5, 5);
            players[i].setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE);
            players[i].setVolume(0f, 0f);
        }
    }

    // ── Call end / chat state ──

    @Override
    public void onRechargeRequired() {
        // Leaves the call and returns to browsing: observers are removed, lastSlot reset so taps
        // work again, VideoPaUi released and the slot layer shown; inChat is cleared before
        // startPreview, which otherwise returns early.
        observeAvChatEvents(false);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, false);
        lastSlot = -1;
        if (videoPaUi != null) videoPaUi.release();
        chattingParent.setVisibility(View.GONE);
        previewSurface.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        boyLayout.setVisibility(View.VISIBLE);
        setConnectingVisible(false);
        inChat = false;
        startPreview();
        requestRecommend(-1);
    }

    private void notifyBackground() {
        if (avChatStateHelper != null && !finishing) {
            avChatStateHelper.setInBackground(true);
        }
    }

    private void notifyForeground() {
        if (avChatStateHelper != null) {
            avChatStateHelper.setInBackground(false);
        }
    }

    private void stopAvChatState() {
        if (avChatStateHelper != null) {
            avChatStateHelper.end(true);
        }
    }

    void observeAvChatEvents(boolean register) {
        // Registers or removes, as one set, the state observer (this activity) and the callee ack,
        // control, hang-up, online ack, timeout and local phone auto-hang-up observers; the
        // observers call it with false once a call ends.
        Log.e("sym", "registerNetCallObserver:" + register);
        AVChatManager.getInstance().observeAVChatState(this, register);
        AVChatManager.getInstance().observeCalleeAckNotification(calleeAckObserver, register);
        AVChatManager.getInstance().observeControlNotification(controlObserver, register);
        AVChatManager.getInstance().observeHangUpNotification(hangUpObserver, register);
        AVChatManager.getInstance().observeOnlineAckNotification(onlineAckObserver, register);
        AVChatManager.getInstance().observeTimeoutNotification(timeoutObserver, register);
        PhoneStateObserver.getInstance().observeAutoHangUpForLocalPhone(autoHangUpObserver, register);
    }

    private void observeMessages(boolean register) {
        // Message and chat room callbacks are switched together; setupFromVideoPa turns them on
        // and onDestroy off.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, register);
        observeChatRoom(register);
    }

    protected void observeChatRoom(boolean register) {
        ChatRoomManager2.getInstance().setCallback(this, register);
    }

    private void setChattingAccount(boolean none) {
        if (none) {
            NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        } else {
            NIMClient.getService(MsgService.class).setChattingAccount(peerAccount, SessionTypeEnum.P2P);
        }
    }

    final boolean prepareVideoCall() {
        boolean success = true;
        switch (callType) {
            case 1:
                setVideoType();
                break;
            default:
                success = false;
        }

        return success;
    }

    void startOutgoingCall(String nickname, String appface) {
        // Finishes the activity when the network is gone; otherwise VideoPaUi places the call with
        // the current avChatType.
        if (!NetworkUtil.isNetAvailable(VideoPaBoyActivity.this)) {
            Toast.makeText(this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            videoPaUi.startOutgoingCall(peerAccount, nickname, appface, AVChatType.typeOfValue(avChatType));
        }
    }

    private void setVideoType() {
        avChatType = AVChatType.VIDEO.getValue();
    }

    protected void handleJoinResult(int errorCode) {
        // 200 keeps the session; 101, 401 and 417 close it with their own close codes, and any
        // other code closes it the same way as 401.
        switch (errorCode) {
            case 200:
                break;
            case 101:
                videoPaUi.closeSession(19, 0);
                break;
            case 401:
                videoPaUi.closeSession(10, 0);
                break;
            case 417:
                videoPaUi.closeSession(14, 0);
                break;
            default:
                videoPaUi.closeSession(10, 0);
                break;
        }
    }

    private RelativeLayout unusedPlaceholderLayout;

    // control command codes sent by the peer
    private void handleControlEvent(AVChatControlEvent netCallControlNotification) {
        // Command 3 pauses and 4 resumes the remote surface, 5 asks for a video upgrade, 7
        // switches to audio, 13 and 14 show recording toasts, and other commands are ignored.
        switch (netCallControlNotification.getControlCommand()) {
            case 3:
                videoPaUi.pauseSurface();
                break;
            case 4:
                videoPaUi.resumeSurface();
                break;
            case 5:
                videoPaUi.requestVideoUpgrade();
                break;
            case 7:
                videoPaUi.setCallState(CallState.AUDIO);
                break;
            case 13:
                Toast.makeText(this, "对方开始了通话录制", Toast.LENGTH_SHORT).show();
                break;
            case 14:
                Toast.makeText(this, "对方结束了通话录制", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    // ── AVChat observers ──

    Observer<AVChatCalleeAckEvent> calleeAckObserver = new Observer<AVChatCalleeAckEvent>() {
        @Override
        public void onEvent(AVChatCalleeAckEvent event) {
            // Every ack stops the ringtone; busy and reject are handled alike by removing
            // observers and closing RTC and session, while agree only records acceptance, which
            // hangUpObserver reads to pick its close code.
            RingtonePlayer.getInstance().stop();
            if (event.getEvent() == AVChatEventType.CALLEE_ACK_BUSY) {
                observeAvChatEvents(false);
                videoPaUi.closeRtc();
                videoPaUi.closeSession(5, 0);
            } else if (event.getEvent() == AVChatEventType.CALLEE_ACK_REJECT) {
                observeAvChatEvents(false);
                videoPaUi.closeRtc();
                videoPaUi.closeSession(5, 0);
            } else if (event.getEvent() == AVChatEventType.CALLEE_ACK_AGREE) {
                videoPaUi.callAccepted.set(true);
                videoPaUi.callConnected = true;
            }
        }
    };

    Observer<Long> timeoutObserver = new Observer<Long>() {
        @Override
        public void onEvent(Long chatId) {
            // Observers are removed for every timeout, but the session closes only when the
            // timed-out chat id matches the current call's.
            observeAvChatEvents(false);
            AVChatData data = videoPaUi.getChatData();
            Log.e("sym", "timeoutObserver---info:" + data);
            if (data != null && data.getChatId() == chatId.longValue()) {
                Log.e("sym", "timeoutObserver---getChatId:" + data.getChatId() + ",chatId:" + chatId);
                videoPaUi.closeSession(19, 0);
                stopAvChatState();
            }
            RingtonePlayer.getInstance().stop();
        }
    };

    Observer<Integer> autoHangUpObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer state) {
            // A call on the local phone ends the video call without any further check.
            observeAvChatEvents(false);
            stopAvChatState();
            videoPaUi.closeRtc();
            videoPaUi.closeSession(19, 0);
            RingtonePlayer.getInstance().stop();
        }
    };

    Observer<AVChatControlEvent> controlObserver = new Observer<AVChatControlEvent>() {
        @Override
        public void onEvent(AVChatControlEvent event) {
            handleControlEvent(event);
        }
    };

    Observer<AVChatCommonEvent> hangUpObserver = new Observer<AVChatCommonEvent>() {
        @Override
        public void onEvent(AVChatCommonEvent event) {
            // RTC closes on any hang-up, but the session closes only when the hang-up comes from
            // peerAccount, with one close code after acceptance and another before; the state
            // helper is ended here only when the call never got established.
            RingtonePlayer.getInstance().stop();
            videoPaUi.closeRtc();
            Log.e("sym", "callHangupObserver:" + event);
            if (event.getAccount() != null && peerAccount != null
                    && peerAccount.equals(event.getAccount())) {
                if (videoPaUi.callAccepted.get()) {
                    videoPaUi.closeSession(2, 0);
                } else {
                    videoPaUi.closeSession(20, 0);
                }
                notifyForeground();
                if (!callEstablished) {
                    stopAvChatState();
                }
                observeAvChatEvents(false);
            }
        }
    };

    Observer<AVChatOnlineAckEvent> onlineAckObserver = new Observer<AVChatOnlineAckEvent>() {
        @Override
        public void onEvent(AVChatOnlineAckEvent event) {
            RingtonePlayer.getInstance().stop();
            // Acks from client type 1 are ignored; types 4 and 16 show which client answered or
            // rejected, and any other type closes the session without a toast.
            if (event.getClientType() != 1) {
                String client;
                switch (event.getClientType()) {
                    case 4:
                        client = "Windows";
                        break;
                    case 16:
                        client = "Web";
                        break;
                    default:
                        client = null;
                        break;
                }
                if (client != null) {
                    String result = event.getEvent() == AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE
                            ? "接听！" : "拒绝！";
                    CommonUtils.showToast(VideoPaBoyActivity.this, "通话已在" + client + "端被" + result);
                }
                videoPaUi.closeSession(-1, 0);
            }
        }
    };

    Observer<List<IMMessage>> messageObserver = new BoySystemTipsObserver(this);

    /**************************** 登录状态监测 ****************************/
    Observer<StatusCode> statusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            // Finishes the activity when the login state will not recover by itself.
            if (code.wontAutoLogin()) {
                finish();
            }
        }
    };

    /**************************** 收到的礼物特效 ****************************/
    private FlashView flashView;
    private FlashAnimController flashAnimController;
    private SimpleDraweeView webpGiftView; // 礼物动画
    private SimpleDraweeView nobleGiftView; // 贵族进入动画
    private FrameLayout giftNumEffectLayout;
    private ImageView castlePhoto1;
    private ImageView castlePhoto2;
    /**
     * Milliseconds the current webp animation stays before clearGiftRunnable runs; set per gift
     * code and read when the image is ready.
     */
    private int giftDuration;

    private void queueCarAnim(String typeStr) {
        if (flashView != null) {
            flashAnimController.queueCarAnim(typeStr);
        }
    }

    @Override
    public void onGiftNotice(final String giftCode, final int comboCount, final String userface) {
        // Plays one gift at a time: if the flash controller reports it can play, or a webp or
        // noble animation is running, the whole combo is queued. Otherwise the code picks a car
        // flash animation or a webp resource with its display time, and the rest of the combo is
        // queued, so combo 3 plays one now and leaves two in giftQueue.
        if (flashAnimController != null && flashAnimController.canPlay()) {
            enqueueGifts(giftCode, comboCount, userface);
        } else {
            DraweeController controller = webpGiftView.getController();
            if (controller != null) {
                Animatable animatable = controller.getAnimatable();
                if (animatable != null && animatable.isRunning()) {
                    enqueueGifts(giftCode, comboCount, userface);
                    return;
                }
            }
            controller = nobleGiftView.getController();
            if (controller != null) {
                Animatable animatable = controller.getAnimatable();
                if (animatable != null && animatable.isRunning()) {
                    enqueueGifts(giftCode, comboCount, userface);
                    return;
                }
            }

            final int giftId;
            if ("4".equals(giftCode)) {//豪车
                // The car asset name comes from NameTable index 5; giftId stays 0 so no webp
                // loads, and the flash controller's end callback clears the gift.
                int seatIndex = 5;
                String assetPath;
                if (handler != null) {
                    assetPath = NameTable.getName(seatIndex);
                    if (!TextUtils.isEmpty(assetPath)) {
                        queueCarAnim(assetPath);
                    }
                }
                giftId = 0;
            } else if ("23".equals(giftCode)) {//游艇
                giftId = R.drawable.webp_ship;
                giftDuration = 8000;
            } else if ("35".equals(giftCode)) {//气球
                giftId = R.drawable.webp_balloon;
                giftDuration = 5500;
            } else if ("46".equals(giftCode)) {//城堡
                // The castle also plays music and loads two round avatars, the session's and the
                // sender's, into the castle photos that showCastleRunnable fades in later.
                RingtonePlayer.getInstance().play(RingtonePlayer.CallState.CASTLE_MUSIC);
                giftId = R.drawable.webp_castle;
                giftDuration = 13000;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(getApplicationContext()).load(RoomSession.getInstance().getAvatar())
                                .placeholder(0).bitmapTransform(new Transformation[]{new RoundTransform(VideoPaBoyActivity.this)})
                                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).into(castlePhoto1);
                        Glide.with(getApplicationContext()).load(userface).placeholder(0)
                                .bitmapTransform(new Transformation[]{new RoundTransform(VideoPaBoyActivity.this)})
                                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).into(castlePhoto2);
                    }
                });
            } else if ("48".equals(giftCode)) {//甜蜜
                giftId = R.drawable.webp_sweet;
                giftDuration = 2700;
            } else if ("50".equals(giftCode)) {//单身贵族
                giftId = R.drawable.webp_single_noble;
                giftDuration = 2400;
            } else if ("50009".equals(giftCode)) {//婚纱
                giftId = R.drawable.webp_wedding_dress;
                giftDuration = 3200;
            } else {
                // Codes without a match load nothing.
                giftId = 0;
            }

            // The controller is built on the main handler, and the clear timer starts only when
            // the animation is ready, so the display time counts from the first frame rather than
            // from the notice.
            if (giftId != 0 && handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 通过resources id来加载图片
                        Uri uri = Uri.parse("res://" + getPackageName() + "/" + giftId);

                        // 设置uri，加载本地的gif资源
                        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                                    @Override
                                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                        super.onFinalImageSet(id, imageInfo, anim);
                                        if (anim != null) {
                                            anim.start(); // 启动加载的gif动画
                                            if (handler != null) {
                                                handler.postDelayed(clearGiftRunnable, giftDuration);
                                                // Castle photos fade in at 7 seconds and out at 11.5
                                                // seconds of the 13-second animation; pending fades
                                                // are removed first so a new castle restarts the
                                                // schedule.
                                                if ("46".equals(giftCode)) {//城堡
                                                    handler.removeCallbacks(showCastleRunnable);
                                                    handler.removeCallbacks(hideCastleRunnable);
                                                    handler.postDelayed(showCastleRunnable, 7000);
                                                    handler.postDelayed(hideCastleRunnable, 11500);
                                                }
                                            }
                                        }
                                    }
                                }).setUri(uri).build();

                        // Codes 48 and 50 use the noble view and the rest the webp view;
                        // onGiftNotice checks both for a running animation.
                        if ("48".equals(giftCode) || "50".equals(giftCode)) {
                            nobleGiftView.setController(draweeController);
                        } else {
                            webpGiftView.setController(draweeController);
                        }
                    }
                });
            }
            if (comboCount > 1) {
                enqueueGifts(giftCode, comboCount - 1, userface);
            }
        }
    }

    private void enqueueGifts(final String giftCode, final int comboCount, final String userface) {
        GiftInfo giftInfo;
        // Adds comboCount single entries, each replayed later with a combo of 1; the code must be
        // numeric, since Integer.valueOf throws otherwise.
        for (int i = 0; i < comboCount; i++) {
            giftInfo = new GiftInfo();
            giftInfo.setGiftId(Integer.valueOf(giftCode));
            giftInfo.setAppface(userface);
            giftQueue.add(giftInfo);
        }
    }

    private Runnable showCastleRunnable = new Runnable() {
        @Override
        public void run() {
            // Makes both castle photos visible as their 2-second overshoot fade-in starts.
            ObjectAnimator lpAnimator1 = ObjectAnimator.ofFloat(castlePhoto1, "alpha", 0, 1f);
            lpAnimator1.setInterpolator(new OvershootInterpolator());
            lpAnimator1.setDuration(2000);
            ObjectAnimator lpAnimator2 = ObjectAnimator.ofFloat(castlePhoto2, "alpha", 0, 1f);
            lpAnimator2.setInterpolator(new OvershootInterpolator());
            lpAnimator2.setDuration(2000);
            AnimatorSet animSet = new AnimatorSet();
            animSet.play(lpAnimator1).with(lpAnimator2);
            animSet.addListener(new Animator.AnimatorListener() {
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
            animSet.start();
        }
    };

    private Runnable hideCastleRunnable = new Runnable() {
        @Override
        public void run() {
            // Fades both photos out over 2 seconds and hides them when the fade ends.
            ObjectAnimator lpAnimator1 = ObjectAnimator.ofFloat(castlePhoto1, "alpha", 1f, 0f);
            lpAnimator1.setInterpolator(new OvershootInterpolator());
            lpAnimator1.setDuration(2000);
            ObjectAnimator lpAnimator2 = ObjectAnimator.ofFloat(castlePhoto2, "alpha", 1f, 0f);
            lpAnimator2.setInterpolator(new OvershootInterpolator());
            lpAnimator2.setDuration(2000);
            AnimatorSet animSet = new AnimatorSet();
            animSet.play(lpAnimator1).with(lpAnimator2);
            animSet.addListener(new Animator.AnimatorListener() {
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
            animSet.start();
        }
    };

    private Runnable clearGiftRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops and detaches both animation views, then plays the next queued gift as a single
            // gift, so giftQueue drains one entry per animation end; an entry with gift id 0 is
            // dropped.
            DraweeController controller = webpGiftView.getController();
            if (controller != null) {
                Animatable animatable = controller.getAnimatable();
                if (animatable != null) {
                    animatable.stop();
                }
            }
            webpGiftView.setController(null);
            controller = nobleGiftView.getController();
            if (controller != null) {
                Animatable animatable = controller.getAnimatable();
                if (animatable != null) {
                    animatable.stop();
                }
            }
            nobleGiftView.setController(null);
            GiftInfo info = giftQueue.pollFirst();
            if (info != null && info.getGiftId() != 0) {
                onGiftNotice(info.getGiftId() + "", 1, info.getAppface());
            }
        }
    };

    /**
     * Gifts waiting for the animation views, oldest first.
     */
    private Deque<GiftInfo> giftQueue = new LinkedList<>();
    private Deque<GiftInfo> pendingGifts = new LinkedList<>();
    private GiftWinFrameLayout giftWinLayout;
    private GiftWinControl giftWinControl;
    private TextView winTipsView;

    // ========================== 收到的礼物特效 END ====================================
    private Runnable hideWinTipsRunnable = new Runnable() {
        @Override
        public void run() {
            winTipsView.setVisibility(View.GONE);
        }
    };

    @Override
    public void onGiftReceived(String giftTpye, String userface, int giftCoin,
            String extra, int combo, String nickname, String enname) {
        // A gift type equal to the session level's string shows the win tips line; any other type
        // shows the gift win banner.
        if (giftTpye.equals(String.valueOf(SessionInfo.getInstance().getLevel()))) {
            //赢了
            showWinTips(extra, giftCoin, combo);
        } else {
            //送了
            showWinMessage(giftTpye, userface, giftCoin, extra, combo, nickname, enname);
        }
    }

    private void showWinTips(String nickname, int giftCoin, int combo) {
        // Fills the format string with the name and the coloured coin and combo values; removing
        // the pending hide first makes each new tip stay 3 seconds from its own arrival.
        String tips = getString(R.string.live_win_tips);
        String coloredNickname = nickname;
        tips = String.format(tips, coloredNickname, "<font color='#ff5676'>" + giftCoin + "</font>", "<font color='#ff5676'>" + combo + "</font>");
        winTipsView.setText(Html.fromHtml(tips));
        winTipsView.setVisibility(View.VISIBLE);
        winTipsView.removeCallbacks(hideWinTipsRunnable);
        winTipsView.postDelayed(hideWinTipsRunnable, 3000);
    }

    private void showWinMessage(String giftTpye, String userface,
            int giftCoin, String extra, int combo, String nickname, String enname) {
        // Builds a three-part coloured line from the userface argument, then the coin count with
        // the extra text, then the combo; giftTpye is passed on as the room id.
        List<RichMessage> msgList = new ArrayList<RichMessage>();
        RichMessage message = new RichMessage();
        message.setType("text");
        message.setContent(userface);
        message.setColor("#f2ff1f");
        msgList.add(message);

        RichMessage message2 = new RichMessage();
        message2.setType("text");
        message2.setContent(" 送的" + giftCoin + "个\"" + extra + "\"");
        message2.setColor("#ffffff");
        msgList.add(message2);

        RichMessage message3 = new RichMessage();
        message3.setType("text");
        message3.setContent("喜中" + combo + "能量！");
        message3.setColor("#19ffc1");
        msgList.add(message3);
        showGiftWin(1, msgList, nickname, "" + enname, giftTpye);
    }

    private void showGiftWin(final int winType, final List<RichMessage> winMsgList, final String nickname, final String enname, final String roomId) {
        // Posted to the main handler and skipped after onDestroy; enname picks the gift image, 0
        // when empty, and must otherwise be numeric.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    GiftWinMessage msg = new GiftWinMessage(winType, "" + enname, "", UrlConfig.getGiftImageUrl(TextUtils.isEmpty(enname) ? 0 : Integer.valueOf(enname)), nickname, System.currentTimeMillis(), roomId, winMsgList);
                    giftWinControl.addGift(msg);
                }
            });
        }
    }
}
