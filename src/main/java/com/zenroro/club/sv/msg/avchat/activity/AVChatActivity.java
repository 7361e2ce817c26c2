/*
 * Runs the full-screen one-to-one audio or video call screen. Two static launchers pack the call
 * details into intent extras; onCreate reads them, and parseSource picks where the call data comes
 * from (intent config, account extras, or the CallCache singleton). onCreate then hands the views
 * and the billing values to an AVChatCallManager, which drives the call UI and actions. Call-SDK
 * observers feed events back into that manager, and video frames pass through an optional beauty
 * filter. Once a call is established, AVChatService is started and bound to report billing and the
 * coin balance, while gift animations play from a shared queue until onDestroy releases
 * everything.
 */
package com.zenroro.club.sv.msg.avchat.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flashanimation.view.FlashView;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.CommonDialog;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.beauty.filter.FilterMapper;
import com.zenroro.club.sv.beauty.view.BeautyPopupWindow;
import com.zenroro.club.sv.bean.BeautyFilter;
import com.zenroro.club.sv.bean.GiftInfo;
import com.zenroro.club.sv.bean.http.CoinResponse;
import com.zenroro.club.sv.bean.http.RechargeSuccessResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.CommonParams;
import com.zenroro.club.sv.common.utils.DeviceUtils;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.effect.animation.loader.AnimationLoader;
import com.zenroro.club.sv.effect.animation.loader.AnimationLoaderListener;
import com.zenroro.club.sv.gift.widget.GiftControl;
import com.zenroro.club.sv.gift.widget.GiftFrameLayout;
import com.zenroro.club.sv.gift.widget.giftwin.GiftWinControl;
import com.zenroro.club.sv.gift.widget.giftwin.GiftWinFrameLayout;
import com.zenroro.club.sv.gift.widget.giftwin.GiftWinMessage;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.msg.avchat.AVChatCallManager;
import com.zenroro.club.sv.msg.avchat.AVChatStateHelper;
import com.zenroro.club.sv.room.g.PhoneStateObserver;
import com.zenroro.club.sv.msg.avchat.service.AVChatService;
import com.zenroro.club.sv.msg.chat.CallCache;
import com.zenroro.club.sv.msg.chat.attachment.SystemTipsAttachment;
import com.zenroro.club.sv.msg.type.CallState;
import com.zenroro.club.sv.msg.type.MessageType;
import com.zenroro.club.sv.room.chat.NameTable;
import com.zenroro.club.sv.room.chat.RingtonePlayer;
import com.zenroro.club.sv.room.chat.RoomSession;
import com.zenroro.club.sv.room.message.FlashAnimController;
import com.zenroro.club.sv.room.bean.RichMessage;
import com.zenroro.club.sv.room.view.gift.GiftTips;
import com.zenroro.club.sv.room.view.gift.GiftTipsDialog;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.bean.IMSendGiftNewResponse;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.permission.AndPermissionCheck;
import com.netease.nim.uikit.popuwindow.GiftPopupWindow;
import com.netease.nim.uikit.viewinterface.SmallerWindowListener;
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
import java.util.Random;

/**
 * 音视频通话界面
 */
public class AVChatActivity extends UI implements
		BeautyPopupWindow.OnBeautyChangeListener,
		AVChatCallManager.CallScreen, SmallerWindowListener,
		AVChatStateObserver {
	/**
	 * Created only after callManager initializes, so every helper that touches it checks for null
	 * first.
	 */
	private AVChatStateHelper stateHelper;
	/**
	 * The launchers set this to false and onDestroy sets it back to true. onCreate finishes at
	 * once while it is true, so the screen only proceeds when a launcher has run since the last
	 * instance was destroyed.
	 */
	private static boolean sReleased = true;

	/**
	 * Set in the finish() override. pauseCallState reads it so that the onStop which follows
	 * finish() does not mark the call as being in the background.
	 */
	private boolean finishing = false;
	private int chatType;
	String account;
	private AVChatData callData;
	private boolean isInCalling = false; // 来电 | 去电
	/**
	 * Chooses between hang-up codes 2 and 20 when the peer hangs up, and decides whether an
	 * unanswered incoming call still calls stateHelper.end(true).
	 */
	private boolean callEstablished = false;
	/**
	 * Makes callManager.onActivityResume run only on a resume that follows a pause, not on the
	 * first onResume after onCreate.
	 */
	private boolean isPaused = false;
	private ImageView recoverView;
	private String avatarUrl;

	/**
	 * Holds the AVChatType value used for the service room id and the view mode restored from the
	 * floating window. chatType holds the value that parseSource reads and that onCallEstablished
	 * and dialOutgoingCall use.
	 */
	private int callType; // 音视频方式
	/**
	 * Guards bindCallService and unbindCallService so that each bind is matched by exactly one
	 * unbind.
	 */
	private boolean serviceBound;
	private AVChatServiceConnection serviceConnection;

	/**
	 * price, income and myCoin default to -1 and coinEnough defaults to true when the extra is
	 * missing. myCoin is later overwritten from service and API responses and is pushed back to
	 * the service on unbind.
	 */
	private int price;
	private int income;
	private boolean coinEnough;
	private int myCoin;
	private int fromType;
	/**
	 * Built by the launchers from SessionInfo getLevel, a date and time string and a random
	 * number, then passed to AVChatService.startCall.
	 */
	private String configUuid;

	AVChatCallManager callManager;

	/**
	 * Launch origin read from the "source" extra. The value 3 means the screen was reopened from
	 * the floating window and restores its state from CallCache.
	 */
	private int source = -1;

	/**
	 * Set to null in onDestroy, so every post made through it first checks for null.
	 */
	private Handler mainHandler = new Handler();

	private BeautyPopupWindow beautyPopupWindow;
	/**
	 * Created lazily on the thread that first runs onVideoFrameFilter, so onDestroy can post
	 * videoEffect.unInit back to that same thread.
	 */
	private Handler effectHandler;// VideoEffect工作线程
	private VideoEffect videoEffect;
	private SharedPrefs beautyPrefs;
	private float beautyWhite;
	private int beautyGrind;
	/**
	 * Count of upcoming filtered frames to drop. skipNextFrames sets it and onVideoFrameFilter
	 * counts it down, both under the lock on this.
	 */
	private int skipFrames = 0;
	/**
	 * False until the first frame has applied filterType. That first frame is passed through
	 * unfiltered.
	 */
	private boolean filterInited = false;
	private VideoEffect.FilterType filterType = VideoEffect.FilterType.nature;
	/**
	 * Set by cacheCallState. When it is true, onDestroy does not uninit videoEffect.
	 */
	private boolean effectCleared;

	/**
	 * Plays gift banners across three stacked GiftFrameLayouts, all wired up in initGiftViews.
	 */
	private GiftControl giftPlayer;
	private GiftFrameLayout imGiftLayout1;
	private GiftFrameLayout imGiftLayout2;
	private GiftFrameLayout imGiftLayout3;

	/**
	 * Plays "win" banners built by showGiftWinMessage. The same layout is passed to it twice.
	 */
	private GiftWinControl giftWinPlayer;
	private GiftWinFrameLayout giftWinLayout;
	private TextView winTipsView;

	CommonDialog rechargeTipDialog;
	private CommonDialog coinNotEnoughDialog;

	/**
	 * Starts the screen for a call this user places. The peer account and call type travel as
	 * extras, and coinEnough is not sent, so onCreate falls back to true.
	 */
	public static void launchOutgoing(Context context, String account,
			int callType, int source, int price, int income, int myCoin,
			int fromType) {

		sReleased = false;

		Intent intent = new Intent();

		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, AVChatActivity.class);
		intent.putExtra("KEY_ACCOUNT", account);
		intent.putExtra("KEY_IN_CALLING", false);
		intent.putExtra("KEY_CALL_TYPE", callType);
		intent.putExtra("source", source);
		intent.putExtra("key_price", price);
		intent.putExtra("key_income", income);
		intent.putExtra("key_my_coin", myCoin);
		intent.putExtra("key_from_type", fromType);
		// The random part falls between 1 and 100. With a level of 123 and a random value of 57,
		// the uuid is "123", then the date and time strings, then "57".
		int random = new Random().nextInt(100) + 1;
		long time = System.currentTimeMillis();
		String date = TimeUtil.getDateString(time)
				+ TimeUtil.getTimeString(time);
		intent.putExtra("key_config_uuid", SessionInfo.getInstance().getLevel() + date + random);
		context.startActivity(intent);
	}

	/**
	 * Starts the screen for a call this user receives. The whole AVChatData is passed as a
	 * serializable extra, and onCreate reads it back when source is 0.
	 */
	public static void launchIncoming(Context context, AVChatData config,
			int source, int price, int income, int myCoin, boolean coinEnough,
			int fromType) {
		sReleased = false;

		Intent intent = new Intent();

		intent.setClass(context, AVChatActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("KEY_CALL_CONFIG", config);
		intent.putExtra("KEY_IN_CALLING", true);
		intent.putExtra("source", source);
		intent.putExtra("key_price", price);
		intent.putExtra("key_income", income);
		intent.putExtra("key_coin_enough", coinEnough);
		intent.putExtra("key_my_coin", myCoin);
		intent.putExtra("key_from_type", fromType);
		int random = new Random().nextInt(100) + 1;
		long time = System.currentTimeMillis();
		String date = TimeUtil.getDateString(time)
				+ TimeUtil.getTimeString(time);
		intent.putExtra("key_config_uuid", SessionInfo.getInstance().getLevel() + date + random);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake for the whole life of the call screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		source = getIntent().getIntExtra("source", -1);
		isInCalling = getIntent().getBooleanExtra("KEY_IN_CALLING", false);
		configUuid = getIntent().getStringExtra("key_config_uuid");
		price = getIntent().getIntExtra("key_price", -1);
		income = getIntent().getIntExtra("key_income", -1);
		coinEnough = getIntent().getBooleanExtra("key_coin_enough", true);
		myCoin = getIntent().getIntExtra("key_my_coin", -1);
		fromType = getIntent().getIntExtra("key_from_type", 0);
		// parseSource returns false for an account-based launch whose call type is neither VIDEO
		// nor AUDIO. In that case, or when sReleased is true, nothing is inflated and callManager
		// stays null.
		if (sReleased || !parseSource()) {
			finish();
			return;
		}
		// Incoming video asks for camera and microphone (request code 100), and incoming audio
		// asks only for the microphone (request code 200). onSucceed is empty and the rest of
		// onCreate does not wait for the result. A denial only opens the settings dialog.
		if (isInCalling) {
			callType = callData.getChatType().getValue();

			if (callType == AVChatType.VIDEO.getValue()) {
				new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {

					@Override
					public void onSucceed(int requestCode,
							@NonNull List<String> grantedPermissions) {

					}

					@Override
					public void onFailed(int requestCode,
							@NonNull List<String> deniedPermissions) {
						com.yanzhenjie.permission.AndPermission.defaultSettingDialog(AVChatActivity.this, requestCode)
								.show();
					}
				}).checkPermission(new WeakReference<Context>(this).get(), 100,
						Manifest.permission.CAMERA,
						Manifest.permission.RECORD_AUDIO);
			} else {
				new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {

					@Override
					public void onSucceed(int requestCode,
							@NonNull List<String> grantedPermissions) {

					}

					@Override
					public void onFailed(int requestCode,
							@NonNull List<String> deniedPermissions) {
						com.yanzhenjie.permission.AndPermission.defaultSettingDialog((Activity) new WeakReference(AVChatActivity.this).get(), requestCode)
								.show();
					}
				}).checkPermission(this, 200, Manifest.permission.RECORD_AUDIO);
			}
		}

		// When this extra is set, no layout is inflated. After 250 ms the recharge screen opens,
		// CallCache is reset, the call service is stopped and the screen finishes.
		if (getIntent().getBooleanExtra("key_window_coin_not_enough", false)) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Log.e("sym", "-------windowCoinNotEnough");
					Intent intent = new Intent(AVChatActivity.this,
							RechargeDialogActivity.class);
					startActivity(intent);
					CallCache.getInstance().setInCall(false);
					CallCache.getInstance().clear();
					stopCallService();
					finish();
				}
			}, 250);
		} else {
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.avchat_activity, null);
			setContentView(view);
			// Must run before the AVChatCallManager constructor, which receives giftPlayer.
			initGiftViews();
			callManager = new AVChatCallManager(AVChatActivity.this, view,
					AVChatActivity.this, AVChatActivity.this, giftPlayer,
					price, myCoin, coinEnough, fromType);
			// If callManager fails to initialize, the screen finishes without registering
			// observers, so onDestroy's unregister calls receive observers that were never added.
			if (!callManager.initialize()) {
				finish();
			} else {
				observeCallEvents(true);
				stateHelper = new AVChatStateHelper(this);
				// Restores a call that was handed to the floating window. The call is treated as
				// already established: callManager.isCallEstablished is set directly and the
				// service is bound again without being started.
				if (source == 3) {
					Log.e("sym", "isFromWindowManager----"
							+ CallCache.getInstance().toString());
					callEstablished = CallCache.getInstance().isEstablished();
					// Prefers the cached receiver id. If that is empty it falls back to the cached
					// AVChatData account, and if that data is also null it uses "".
					account = TextUtils.isEmpty(CallCache.getInstance().getReceiverId()) ? CallCache
							.getInstance().getAvChatData() != null ? CallCache.getInstance().getAvChatData().getAccount()
							: "" : CallCache.getInstance().getReceiverId();
					callType = getIntent().getIntExtra("KEY_CALL_TYPE", -1);
					if (callType == AVChatType.AUDIO.getValue()) {
						callManager.onCallStateChange(CallState.AUDIO);
					} else {
						callManager.initVideoView();
						callManager.showRemoteVideo(CallCache.getInstance().getReceiverId());
						callManager.onCallStateChange(CallState.VIDEO);
					}

					callManager.isCallEstablished.set(true);
					callData = CallCache.getInstance().getAvChatData();
					callManager.setAVChatData(callData);
					bindCallService();
				} else {
					if (isInCalling) { // 在呼入
						resumeIncomingCall();
					} else {
						callType = getIntent().getIntExtra("KEY_CALL_TYPE", -1);
						dialOutgoingCall(); // 拨出
					}
					// Incoming launches leave account null, because readCallConfigFromIntent sets
					// only callData, so account falls back to callData.getAccount(). Outgoing
					// launches already carry the account extra.
					account = account != null ? account : callData
							.getAccount();
					stateHelper.setAccount(account);
					callEstablished = false;
				}
				// statusObserver finishes the screen when the SDK reports that it will not log in
				// again automatically. onDestroy unregisters it.
				NIMClient.getService(AuthServiceObserver.class)
						.observeOnlineStatus(statusObserver, true);
				loadAvatar();
				// Devices without beauty support get the animation loader instead. Otherwise the
				// saved settings are loaded with defaults of grind 3, white 0.6f and filter index
				// 0, and onVideoFrameFilter applies them.
				if (!DeviceUtils.isBeautySupported()) {
					initAnimationLoader();
				} else {
					beautyPrefs = SharedPrefs.getInstance(this, "beauty_file");
					beautyGrind = (int) beautyPrefs.get("beauty_im_grind", 3);
					beautyWhite = (float) beautyPrefs
							.get("beauty_im_white", 0.6f);
					filterType = FilterMapper.toFilterType((int) beautyPrefs
							.get("beauty_im_filter", 0));
				}

				giftWebpView = (SimpleDraweeView) findViewById(R.id.room_gift_webp);
				giftNobleView = (SimpleDraweeView) findViewById(R.id.room_gift_noble);
				giftNumEffectLayout = (FrameLayout) findViewById(R.id.room_gift_num_effect);

				castlePhoto1 = (ImageView) findViewById(R.id.room_castle_photo1);
				castlePhoto2 = (ImageView) findViewById(R.id.room_castle_photo2);

				cardFlashView = (FlashView) findViewById(R.id.room_card_flashview);

				// When a card (car) animation ends, clearGiftRunnable is posted so the next queued
				// gift can play.
				flashPlayer = new FlashAnimController(cardFlashView, null,
						new FlashAnimController.AnimationCallback() {
							@Override
							public void rideAnimationPlayEnd() {

							}

							@Override
							public void carAnimationPlayEnd() {
								if (mainHandler != null) {
									mainHandler.post(clearGiftRunnable);
								}
							}
						});

				flashPlayer.startPlaying();
			}

		}
	}

	private void initAnimationLoader() {
		animationLoader = AnimationLoader.getInstance(this);

		animationLoader.setListener(new AnimationLoaderListener(this));
	}

	/**
	 * true clears the SDK's current chatting account (onPause), and false marks this peer as the
	 * active P2P chat (onResume).
	 */
	private void setChattingState(boolean bEnd) {
		if (bEnd) {
			NIMClient
					.getService(MsgService.class)
					.setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE,
							SessionTypeEnum.None);
		} else {
			NIMClient.getService(MsgService.class).setChattingAccount(account,
					SessionTypeEnum.P2P);
		}
	}

	/**
	 * Links the three gift layouts to giftPlayer and sets up the single win layout with background
	 * 1.
	 */
	private void initGiftViews() {

		imGiftLayout1 = (GiftFrameLayout) findViewById(R.id.im_gift_layout1);
		imGiftLayout2 = (GiftFrameLayout) findViewById(R.id.im_gift_layout2);
		imGiftLayout3 = (GiftFrameLayout) findViewById(R.id.im_gift_layout3);

		giftPlayer = new GiftControl(this);
		giftPlayer.setGiftLayouts(imGiftLayout1, imGiftLayout2, imGiftLayout3);

		giftWinLayout = (GiftWinFrameLayout) findViewById(R.id.im_gift_win_layout);
		giftWinLayout.setGiftBg(1);
		giftWinPlayer = new GiftWinControl(this);
		giftWinPlayer.setGiftLayouts(giftWinLayout, giftWinLayout);
		winTipsView = (TextView) findViewById(R.id.im_win_tips);
	}

	/**
	 * If the sender string equals SessionInfo getLevel, a local win tip is shown. Any other sender
	 * gets a queued win banner.
	 */
	public void onGiftMessage(String sender, String nick, int count,
			String name, int coin, String appface, String giftid) {
		boolean bSelf = sender.equals(String.valueOf(SessionInfo.getInstance()
				.getLevel())) ? true : false;
		if (bSelf) {
			showWinTips(name, count, coin);
		} else {
			showGiftWinMessage(sender, nick, count, name, coin, appface, giftid);
		}
	}

	/**
	 * Builds the banner in three coloured segments: the sender nick in yellow, the gift count and
	 * name in white, and the credits in green. It is posted as type 1.
	 */
	private void showGiftWinMessage(String uid, String name, int mcount,
			String mname, int credits, String appface, String giftId) {
		List<RichMessage> msgList = new ArrayList<RichMessage>();
		RichMessage senderNick = new RichMessage();
		senderNick.setType("text");
		senderNick.setContent(name);
		senderNick.setColor("#f2ff1f");
		msgList.add(senderNick);

		RichMessage sendInfo = new RichMessage();
		sendInfo.setType("text");
		sendInfo.setContent(" 送的" + mcount + "个\"" + mname + "\"");
		sendInfo.setColor("#ffffff");
		msgList.add(sendInfo);

		RichMessage congrats = new RichMessage();
		congrats.setType("text");
		congrats.setContent("喜中" + credits + "能量！");
		congrats.setColor("#19ffc1");
		msgList.add(congrats);

		postGiftWin(1, msgList, appface, giftId + "", uid);
	}

	/**
	 * The work runs on mainHandler, so giftWinPlayer is only touched on that thread. An empty
	 * giftid maps to image id 0.
	 */
	private void postGiftWin(final int type,
			final List<RichMessage> richList, final String appface,
			final String giftid, final String uid) {
		if (mainHandler != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					int newid = TextUtils.isEmpty(giftid) ? 0 : Integer
							.valueOf(giftid);
					String giftImg = UrlConfig.getGiftImageUrl(newid);
					giftWinPlayer.addGift(new GiftWinMessage(type, giftid + "", "",
							giftImg, appface, System.currentTimeMillis(), uid,
							richList));
				}
			});
		}
	}

	/**
	 * Queues a card animation keyed by the given string. The check is on cardFlashView, not on
	 * flashPlayer.
	 */
	private void playCardFlash(String gid) {
		if (cardFlashView != null) {
			flashPlayer.queueCarAnim(gid);
		}
	}

	/**
	 * Adds giftCount single-play entries. For example, gid "23" with count 3 adds three GiftInfo
	 * objects with id 23. Each call to clearGiftRunnable removes one and plays it.
	 */
	private void queueGiftAnimation(String gid, int giftCount, String appface) {
		for (int i = 0; i < giftCount; ++i) {
			GiftInfo info = new GiftInfo();
			info.setGiftId(Integer.valueOf(gid));
			info.setAppface(appface);
			giftQueue.add(info);
		}
	}

	/**
	 * If flashPlayer.canPlay() is true, or either WebP view has a running animation, all giftCount
	 * plays are queued and nothing starts now. Otherwise one play starts now and the rest are
	 * queued at the end.
	 */
	@Override
	public void playGiftEffect(final String gid, int giftCount, final String appface) {
		// 正在播放座驾动画
		if (flashPlayer != null && flashPlayer.canPlay()) {
			queueGiftAnimation(gid, giftCount, appface);
			return;
		}

		// 正在播放ＷＥＢＰ动画
		if (giftWebpView.getController() != null) {
			Animatable animatable = giftWebpView.getController().getAnimatable();
			if (animatable != null && animatable.isRunning()) {
				queueGiftAnimation(gid, giftCount, appface);
				return;
			}
		}

		// 正在播放贵族动画
		if (giftNobleView.getController() != null) {
			Animatable animatable = giftNobleView.getController().getAnimatable();
			if (animatable != null && animatable.isRunning()) {
				queueGiftAnimation(gid, giftCount, appface);
				return;
			}
		}

		// Stays 0 for gid "4" and for unknown ids, so no WebP controller is built and no clear is
		// scheduled from here. Only the flash callback can then advance the queue.
		int giftDrawable = 0;

		if ("4".equals(gid)) {
			if (mainHandler != null) {
				String nickName = NameTable.getName(5);
				if (!TextUtils.isEmpty(nickName))
					playCardFlash(nickName);
			}

		} else if ("23".equals(gid)) {
			giftDrawable = R.drawable.webp_ship;
			// effectDuration is a field that the controller listener reads later, so a second gift
			// that starts before the image loads would change the delay used for the first one.
			effectDuration = 8000;
		} else if ("35".equals(gid)) {
			giftDrawable = R.drawable.webp_balloon;
			effectDuration = 5500;
		} else if ("46".equals(gid)) {
			RingtonePlayer.getInstance().play(
					RingtonePlayer.CallState.CASTLE_MUSIC);
			giftDrawable = R.drawable.webp_castle;
			effectDuration = 13000;

			// 城堡礼物单独播放头像动画
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Glide.with(getApplicationContext())
							.load(RoomSession.getInstance().getAvatar()).placeholder(0)
							.bitmapTransform(new Transformation[] { new jp.wasabeef.glide.transformations.CropCircleTransformation(AVChatActivity.this) })
							.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).into(castlePhoto1);
					Glide.with(getApplicationContext()).load(appface)
							.placeholder(0)
							.bitmapTransform(new Transformation[] { new jp.wasabeef.glide.transformations.CropCircleTransformation(AVChatActivity.this) })
							.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).into(castlePhoto2);
				}
			});
		} else if ("48".equals(gid)) {
			giftDrawable = R.drawable.webp_sweet;
			effectDuration = 2700;
		} else if ("50".equals(gid)) {
			giftDrawable = R.drawable.webp_single_noble;
			effectDuration = 2400;
		} else if ("50009".equals(gid)) {
			giftDrawable = R.drawable.webp_wedding_dress;
			effectDuration = 3200;
		}
		if (giftDrawable != 0 && mainHandler != null) {
			final int drawableId = giftDrawable;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Uri uri = Uri.parse("res://" + getPackageName() + "/"
							+ drawableId);
					com.facebook.drawee.controller.AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
							.setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {
								@Override
								public void onFinalImageSet(String id,
										com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable animatable) {
									super.onFinalImageSet(id, imageInfo,
											animatable);
									if (animatable != null) {
										animatable.start();
										if (mainHandler != null) {
											mainHandler.postDelayed(
													clearGiftRunnable,
													effectDuration);

											// 城堡的礼物头像定时显示/隐藏
											if ("46".equals(gid)) {
												// Earlier castle show and hide posts are removed
												// first, so a repeated castle gift resets the
												// timeline. Fade-in starts at 7000 ms and fade-out
												// at 11500 ms, both ending 2000 ms later. Clearing
												// happens at 13000 ms.
												mainHandler
														.removeCallbacks(castleShowAnim);
												mainHandler
														.removeCallbacks(castleHideAnim);
												mainHandler
														.postDelayed(
																castleShowAnim,
																7000L);
												mainHandler
														.postDelayed(
																castleHideAnim,
																11500L);
											}
										}
									}
								}
							})
							.setUri(uri)
							.build();
					// Gifts "48" and "50" go to the noble view and all others to the WebP view.
					// This is why playGiftEffect checks both views for a running animation.
					if ("48".equals(gid) || "50".equals(gid)) {
						giftNobleView.setController(controller);
					} else {
						giftWebpView.setController(controller);
					}
				}
			});
		}

		// Example: gid "48" with count 4 plays once now and queues 3 more. On the busy paths
		// above, all 4 are queued instead.
		if (giftCount > 1) { // 播放完一次
			queueGiftAnimation(gid, (giftCount - 1), appface);
		}
	}

	/**
	 * Stops and detaches both WebP animations, then plays the next queued gift with a count of 1.
	 * The chain stops when the queue is empty or the next entry has id 0.
	 */
	private Runnable clearGiftRunnable = new Runnable() {
		@Override
		public void run() {
			if (giftWebpView.getController() != null) {
				Animatable animatable = giftWebpView.getController().getAnimatable();
				if (animatable != null) {
					animatable.stop();
				}
			}
			giftWebpView.setController(null);

			if (giftNobleView.getController() != null) {
				Animatable animatable = giftNobleView.getController().getAnimatable();
				if (animatable != null) {
					animatable.stop();
				}
			}
			giftNobleView.setController(null);

			GiftInfo info = giftQueue.pollFirst();
			if (info == null || (info.getGiftId() == 0)) {
				return;
			}

			playGiftEffect(info.getGiftId() + "", 1, info.getAppface());
		}
	};

	/**
	 * Shared by playGiftEffect and its controller listener, both of which run on the main thread.
	 */
	private int effectDuration;
	private SimpleDraweeView giftWebpView;
	private SimpleDraweeView giftNobleView;
	private FrameLayout giftNumEffectLayout;
	/**
	 * FIFO of single-play gifts that wait while an animation is running. It is filled by
	 * queueGiftAnimation and drained by clearGiftRunnable.
	 */
	private Deque<GiftInfo> giftQueue = new LinkedList<GiftInfo>();
	private Deque<GiftInfo> pendingGiftQueue = new LinkedList<GiftInfo>();

	protected AnimationLoader animationLoader;
	private FlashView cardFlashView;
	private FlashAnimController flashPlayer;

	private ImageView castlePhoto1;
	private ImageView castlePhoto2;
	
	/**
	 * Fades both castle photos in from alpha 0 to 1 over 2000 ms with overshoot, making them
	 * visible when the animation starts.
	 */
	private Runnable castleShowAnim = new Runnable() {
		@Override
		public void run() {
			ObjectAnimator anim1 = ObjectAnimator.ofFloat(castlePhoto1,
					"alpha", 0.0f, 1f);
			anim1.setInterpolator(new OvershootInterpolator());
			anim1.setDuration(2000);

			ObjectAnimator anim2 = ObjectAnimator.ofFloat(castlePhoto2,
					"alpha", 0.0f, 1f);
			anim2.setInterpolator(new OvershootInterpolator());
			anim2.setDuration(2000);

			AnimatorSet set = new AnimatorSet();
			set.play(anim1).with(anim2);
			set.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					castlePhoto1.setVisibility(View.VISIBLE);
					castlePhoto2.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			set.start();
		}
	};

	/**
	 * Fades both castle photos out from alpha 1 to 0 over 2000 ms and sets them to GONE at the
	 * end, so they take no space until the next castle gift.
	 */
	private Runnable castleHideAnim = new Runnable() {
		@Override
		public void run() {
			ObjectAnimator anim1 = ObjectAnimator.ofFloat(castlePhoto1,
					"alpha", 1f, 0f);
			anim1.setInterpolator(new OvershootInterpolator());
			anim1.setDuration(2000);

			ObjectAnimator anim2 = ObjectAnimator.ofFloat(castlePhoto2,
					"alpha", 1f, 0f);
			anim2.setInterpolator(new OvershootInterpolator());
			anim2.setDuration(2000);

			AnimatorSet set = new AnimatorSet();
			set.play(anim1).with(anim2);
			set.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					castlePhoto1.setVisibility(View.GONE);
					castlePhoto2.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			set.start();
		}
	};

	/**
	 * Count and credits are wrapped in red font tags and rendered through Html.fromHtml. Any
	 * pending hide is cancelled first, so each new tip stays visible for a full 3000 ms.
	 */
	private void showWinTips(String mname, int mcount, int credits) {
		String msg = String.format(getString(R.string.live_win_tips), mname,
				"<font color='#ff5676'>" + mcount + "</font>",
				"<font color='#ff5676'>" + credits + "</font>");
		winTipsView.setText(Html.fromHtml(msg));
		winTipsView.setVisibility(View.VISIBLE);

		winTipsView.removeCallbacks(hideWinTipsRunnable);
		winTipsView.postDelayed(hideWinTipsRunnable, 3000);
	}

	private Runnable hideWinTipsRunnable = new Runnable() {
		@Override
		public void run() {
			winTipsView.setVisibility(View.GONE);
		}
	};

	private GiftPopupWindow giftPopupWindow;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Reports the touch to callManager with chatType before normal handling. callManager is null
	 * on the paths where onCreate returns early.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		callManager.onScreenTouched(chatType);
		return super.onTouchEvent(event);
	}

	/**
	 * Fills the background view with a blurred (radius 25) avatar. It is looked up by account, or
	 * by callData's account when account is empty.
	 */
	private void loadAvatar() {
		recoverView = (ImageView) findViewById(R.id.iv_recover);
		if (TextUtils.isEmpty(account)) {
			if (callData != null && NimUserInfoCache.getInstance()
					.getUserInfo(callData.getAccount()) != null) {
				avatarUrl = NimUserInfoCache.getInstance()
						.getUserInfo(callData.getAccount()).getAvatar();
			}
		} else {
			if (NimUserInfoCache.getInstance().getUserInfo(account) != null) {
				avatarUrl = NimUserInfoCache.getInstance()
						.getUserInfo(account).getAvatar();
			}
		}
		Glide
				.with(this)
				.load(avatarUrl)
				.error(R.drawable.room_loading)
				.placeholder(R.drawable.room_loading).fitCenter().dontAnimate()
				.bitmapTransform(new Transformation[] { new jp.wasabeef.glide.transformations.BlurTransformation(this, 25) })
				.into(recoverView);
	}

	/**
	 * Clears the chatting account so the SDK no longer treats this peer as the open conversation
	 * while the screen is hidden.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
		setChattingState(true);

	}

	/**
	 * Marks the call as being in the background through stateHelper, unless finish() has already
	 * run.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		pauseCallState();
	}

	/**
	 * Restores the chatting account and foreground state. Only a resume that follows a pause calls
	 * callManager.onActivityResume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setChattingState(false);
		resumeCallState();
		if (isPaused) {
			callManager.onActivityResume();
			isPaused = false;
		}
	}

	/**
	 * Tears down in this order: popup and tip callbacks; the video effect on its own thread unless
	 * cacheCallState ran; the animation loader; pending gift runnables (mainHandler is then
	 * nulled); the flash player; the service binding; SDK observers; stateHelper foreground state;
	 * sReleased; and the gift players.
	 */
	@Override
	protected void onDestroy() {
		if (giftPopupWindow != null && giftPopupWindow.isShowing()) {
			giftPopupWindow.dismiss();
			giftPopupWindow = null;
		}

		if (winTipsView != null) {
			winTipsView.removeCallbacks(hideWinTipsRunnable);
		}

		// unInit runs on effectHandler, the same thread that created videoEffect, and videoEffect
		// is nulled there as well.
		if (!effectCleared && videoEffect != null) {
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

		if (mainHandler != null) {
			mainHandler.removeCallbacks(clearGiftRunnable);

			mainHandler.removeCallbacks(castleShowAnim);
			mainHandler.removeCallbacks(castleHideAnim);

			mainHandler = null;
		}

		if (flashPlayer != null) {
			flashPlayer.release();
		}

		unbindCallService();

		super.onDestroy();
		// 界面不可见时不再观察在线状态
		NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(
				statusObserver, false);

		observeCallEvents(false);
		// Clears stateHelper's background flag, which onStop set just before destruction.
		resumeCallState();
		sReleased = true;

		if (giftPlayer != null) {
			giftPlayer.release();
		}

		if (giftWinPlayer != null) {
			giftWinPlayer.release();
		}
	}

	/**
	 * Saves the call into CallCache before the screen closes for the floating window. When
	 * callData exists, its account and type overwrite the values written just before. The service
	 * then gets endCall and is unbound, which first pushes myCoin to it.
	 */
	private void cacheCallState() {
		// Keeps onDestroy from calling videoEffect.unInit after this handover.
		effectCleared = true;
		if (!TextUtils.isEmpty(account)) {
			CallCache.getInstance().setReceiverId(account);
		}
		CallCache.getInstance().setChatType(chatType);
		CallCache.getInstance().setEnabled(true); // 判断是否语音视频通话
		if (callManager.getAVChatData() != null) {
			callData = callManager.getAVChatData();
		}
		if (callData != null) {
			CallCache.getInstance().setReceiverId(callData.getAccount());
			CallCache.getInstance().setChatType(callData.getChatType().getValue());
			CallCache.getInstance().setAvChatData(callData);
		}
		if (serviceConnection != null) {
			serviceConnection.endCall();
		}
		unbindCallService();

		Log.e("sym", "buildCache----" + CallCache.getInstance().toString());
	}

	/**
	 * SmallerWindowListener callback: caches the call state first, so that a later source-3 launch
	 * can rebuild from CallCache, then closes the screen.
	 */
	@Override
	public void currentFinish() {
		cacheCallState();
		finish();
	}

	/**
	 * The back key is ignored, so the call screen can only close through its own controls or call
	 * events.
	 */
	@Override
	public void onBackPressed() {
		return;
	}

	/**
	 * Cases: source 0 reads AVChatData; source 1 and any other value except 3 read the account and
	 * type and fail unless the type is VIDEO or AUDIO; source 3 only copies chatType from
	 * CallCache. For example, source 1 with KEY_CALL_TYPE missing gives -1, which fails.
	 */
	private boolean parseSource() {
		switch (getIntent().getIntExtra("source", -1)) {
		case 0:
			readCallConfigFromIntent();
			break;
		case 1:
			readAccountFromIntent();
			if (chatType != AVChatType.VIDEO.getValue()
					&& chatType != AVChatType.AUDIO.getValue()) {
				return false;
			}
			break;
		case 3: // 来自悬浮框
			chatType = CallCache.getInstance().getChatType();
			break;
		default:
			readAccountFromIntent();
			if (chatType != AVChatType.VIDEO.getValue()
					&& chatType != AVChatType.AUDIO.getValue()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A missing or non-AVChatData extra would leave callData null, and the next line then
	 * dereferences it.
	 */
	private void readCallConfigFromIntent() {
		callData = (AVChatData) getIntent().getSerializableExtra("KEY_CALL_CONFIG");
		chatType = callData.getChatType().getValue();
	}

	private void readAccountFromIntent() {
		account = getIntent().getStringExtra("KEY_ACCOUNT");
		chatType = getIntent().getIntExtra("KEY_CALL_TYPE", -1);
	}

	/**
	 * Shows the incoming-call UI for callData and takes callType from its chat type.
	 */
	private void resumeIncomingCall() {
		callManager.showIncomingCall(callData);
		callType = callData.getChatType().getValue();
	}

	/**
	 * Without a network connection, a toast is shown and the screen finishes without dialing.
	 * Otherwise the call is placed with chatType converted back to an AVChatType.
	 */
	private void dialOutgoingCall() {
		if (!NetworkUtil.isNetAvailable(this)) {
			Toast.makeText(this, R.string.network_is_not_available,
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			callManager.outgoingCall(account, AVChatType.typeOfValue(chatType));
		}
	}

	@Override
	public void finishCall() {
		finish();
	}

	private void resumeCallState() {
		if (stateHelper != null) {
			stateHelper.setInBackground(false);
		}
	}

	/**
	 * Skips the background flag when finishing is true, so a closing screen is not reported as
	 * backgrounded.
	 */
	private void pauseCallState() {
		if (stateHelper != null && !finishing) {
			stateHelper.setInBackground(true);
		}
	}

	/**
	 * Calls stateHelper.end(true). It is used when a call ends by timeout, by a peer leaving, or
	 * by an unanswered incoming hang-up.
	 */
	private void startCallTimer() {
		if (stateHelper != null) {
			stateHelper.end(true);
		}
	}

	/**
	 * Registers or unregisters every call observer with one flag. Handlers that end the call pass
	 * false so that later SDK events are ignored, and onDestroy passes false again.
	 */
	private void observeCallEvents(boolean observe) {
		AVChatManager.getInstance().observeAVChatState(this, observe);
		AVChatManager.getInstance().observeCalleeAckNotification(
				callAckObserver, observe);
		AVChatManager.getInstance().observeControlNotification(controlObserver,
				observe);
		AVChatManager.getInstance().observeHangUpNotification(hangupObserver,
				observe);
		AVChatManager.getInstance().observeOnlineAckNotification(
				onlineAckObserver, observe);
		AVChatManager.getInstance().observeTimeoutNotification(timeoutObserver,
				observe);

		PhoneStateObserver.getInstance().observeAutoHangUpForLocalPhone(incomingEndObserver, observe);

		NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(
				messageObserver, observe);
	}

	/**
	 * Records that the screen is closing before the framework is told, so that onStop's
	 * pauseCallState skips the background flag.
	 */
	@Override
	public void finish() {
		finishing = true;
		super.finish();
	}

	// ///////////////////////////////////////////////////////////////////////////
	// ///////////////////////////// 通话过程监听 ////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////

	@Override
	public void onTakeSnapshotResult(String account, boolean success, String file) {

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

	/**
	 * Any result other than 200 ends the call through handleJoinError.
	 */
	@Override
	public void onJoinedChannel(int code, String audioFile, String videoFile,
			int elapsed) {
		handleJoinError(code);
	}

	@Override
	public void onLeaveChannel() {
	}

	/**
	 * Passes the joined user to callManager, then renders whichever account callManager picks for
	 * video.
	 */
	@Override
	public void onUserJoined(String account) {
		callManager.onUserJoined(account);
		callManager.showRemoteVideo(callManager.getVideoAccount());
	}

	/**
	 * Only event -1 for the current peer is handled. The ringtone stops, observers are removed and
	 * the SDK is asked to hang up the chat. onHangUp(19, 0) runs even if hangUp2 throws or fails,
	 * because the callback bodies are empty.
	 */
	@Override
	public void onUserLeave(String account, int event) {
		if (event == -1) {
			Log.e("sym", "avChatUI--onUserLeave----account:" + account
					+ ",getAccount():" + callManager.getAccount());
			if (account.equals(callManager.getAccount())) {
				try {
					RingtonePlayer.getInstance().stop();
					observeCallEvents(false);
					startCallTimer();
					AVChatManager.getInstance().hangUp2(
							callManager.getAVChatData().getChatId(),
							new AVChatCallback<Void>() {

								@Override
								public void onFailed(int code) {
								}

								@Override
								public void onException(Throwable exception) {
								}

								@Override
								public void onSuccess(Void param) {
								}
							});
				} catch (Exception e) {
				}
				callManager.onHangUp(19, 0);
			}
		}
	}

	@Override
	public void onProtocolIncompatible(int status) {
	}

	@Override
	public void onDisconnectServer() {
	}

	@Override
	public void onNetworkQuality(String account, int quality,
			AVChatNetworkStats stats) {

	}

	/**
	 * CallCache is cleared before established and in-call are set, so values from an earlier call
	 * do not carry over. chatType chooses audio or video UI, and the call service is started and
	 * bound so that billing begins.
	 */
	@Override
	public void onCallEstablished() {

		CallCache.getInstance().clear();
		if (chatType == AVChatType.AUDIO.getValue()) {
			callManager.onCallStateChange(CallState.AUDIO);
		} else {
			callManager.initVideoView();
			callManager.onCallStateChange(CallState.VIDEO);
		}
		callEstablished = true;
		CallCache.getInstance().setEstablished(true);
		CallCache.getInstance().setInCall(true);
		Log.e("sym", "onCallEstablished");
		startCallService();
	}

	/**
	 * Code 1110 makes onVideoFrameFilter drop the next two frames.
	 */
	@Override
	public void onDeviceEvent(int code, String desc) {
		if (code == 1110) {
			skipNextFrames();
		}
	}

	@Override
	public void onFirstVideoFrameRendered(String account) {

	}

	@Override
	public void onVideoFrameResolutionChanged(String account, int width,
			int height, int rotate) {

	}

	/**
	 * Creates the beauty popup once, with this screen as its listener, and shows it at the bottom
	 * of the anchor's window.
	 */
	@Override
	public void showBeautySettingsPW(View anchor) {
		if (beautyPopupWindow == null) {
			beautyPopupWindow = new BeautyPopupWindow(this);
			beautyPopupWindow.setOnBeautyChangeListener(this);
		}
		beautyPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Type 1 maps progress to a 0..1 white level, so 60 gives 0.6f. Type 2 uses integer division,
	 * so 70 gives grind 3. Values are saved even when no video effect exists yet.
	 */
	@Override
	public void onBeautyValueChanged(int type, int progress) {
		if (type == 1) {
			if (videoEffect != null) {
				videoEffect.setFilterLevel(progress / 100f);
			}
			beautyPrefs.put("beauty_im_white", (progress / 100f));
		} else if (type == 2) {
			if (videoEffect != null) {
				videoEffect.setBeautyLevel(progress / 20);
			}
			beautyPrefs.put("beauty_im_grind", progress / 20);
		}
	}

	/**
	 * The filter choice is only applied and saved while videoEffect exists.
	 */
	@Override
	public void onFilterSelected(BeautyFilter filter) {
		if (videoEffect != null) {
			videoEffect.setFilterType(filter.getImFilterType());
			beautyPrefs
					.put("beauty_im_filter",
							FilterMapper.toIndex(filter.getImFilterType()));
		}
	}

	/**
	 * Returns true to pass the frame on and false to drop it. Frames pass unchanged when beauty is
	 * unsupported. Otherwise each frame is converted to RGBA through the effect, converted back to
	 * YUV420, and copied into the frame in place.
	 */
	@Override
	public boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean maybeDualInput) {
		if (frame == null || !DeviceUtils.isBeautySupported()) {
			return true;
		}

		// Lazily creates the effect on the frame thread, together with a Handler on that thread,
		// and applies the saved grind and white levels.
		if (videoEffect == null) {
			effectHandler = new Handler();
			videoEffect = VideoEffectFactory.getVCloudEffect();
			videoEffect.init(getApplicationContext(), true, false);
			videoEffect.setBeautyLevel(beautyGrind);
			videoEffect.setFilterLevel(beautyWhite);
		}

		if (videoEffect != null) {
			// frame.format 1 is read as YUV420 and any other value as NV21.
			VideoEffect.DataFormat format = frame.format == 1 ? VideoEffect.DataFormat.YUV420
					: VideoEffect.DataFormat.NV21;

			// The first frame only sets the saved filter type and returns unchanged. An exception
			// from setFilterType is logged, and filterInited stays true.
			if (!filterInited) {
				AppLogger.getInstance().log("setFilterType");

				if (videoEffect != null) {
					filterInited = true;
					try {
						videoEffect.setFilterType(filterType);
					} catch (Exception e) {
						AppLogger.getInstance().logException(e);
					}
				}
				return true;
			}

			if (videoEffect != null) {
				byte[] res = videoEffect.filterBufferToRGBA(format, frame.data,
						frame.width, frame.height);

				VideoEffect.YUVData[] yuv = videoEffect.TOYUV420(res, VideoEffect.DataFormat.RGBA,
						frame.width, frame.height, frame.rotation, 90,
						frame.width, frame.height, false, true);

				// The frame is converted before this check. Example: after skipNextFrames,
				// skipFrames 2 drops one frame (now 1) and drops the next (now 0), and the third
				// frame is written (now -1).
				synchronized (this) {
					if (skipFrames-- > 0) {
						return false;
					}
				}

				// Overwrites the frame buffer and metadata to describe the converted output:
				// YUV420 (format 1), rotation 0 and a single input.
				System.arraycopy(yuv[0].data, 0, frame.data, 0,
						yuv[0].data.length);
				frame.width = yuv[0].width;
				frame.height = yuv[0].height;
				frame.dataLen = yuv[0].data.length;
				frame.rotation = 0;
				frame.dualInput = false;
				frame.format = 1;
			}
		}
		return true;
	}

	/**
	 * Synchronized on this, the same lock onVideoFrameFilter uses, because device events and
	 * frames may arrive on different threads.
	 */
	protected synchronized void skipNextFrames() {
		skipFrames = 2;
	}

	/**
	 * Audio frames are always passed through unchanged.
	 */
	@Override
	public boolean onAudioFrameFilter(AVChatAudioFrame frame) {
		return true;
	}

	@Override
	public void onAudioDeviceChanged(int device) {
	}

	@Override
	public void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy) {

	}

	@Override
	public void onAudioMixingEvent(int event) {

	}

	@Override
	public void onSessionStats(AVChatSessionStats sessionStats) {

	}

	@Override
	public void onLiveEvent(int event) {
	}

	// ///////////////////////////////////////////////////////////////////////////
	// ///////////////////////////// Call Service ///////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////

	private void startCallService() {
		// Starting the service as well as binding it keeps it running after the binding ends.
		startService(new Intent(this, AVChatService.class));
		bindCallService();
	}

	/**
	 * serviceBound is set before bindService, so a second call does nothing until
	 * unbindCallService resets it.
	 */
	private void bindCallService() {
		if (!serviceBound) {
			serviceBound = true;
			serviceConnection = new AVChatServiceConnection();
			bindService(new Intent(this, AVChatService.class),
					serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Hands the latest myCoin to the service before unbinding, so the service keeps the balance
	 * this screen last saw.
	 */
	private void unbindCallService() {
		if (serviceBound) {
			if (serviceConnection != null) {
				serviceConnection.updateCoin(myCoin);
			}
			unbindService(serviceConnection);
			serviceConnection = null;
			serviceBound = false;
		}
	}

	/**
	 * Unbinds first, then stops the service so that it actually ends.
	 */
	private void stopCallService() {
		unbindCallService();
		stopService(new Intent(this, AVChatService.class));
	}

	/**
	 * Bridge to AVChatService. On connect it starts the billing session and registers a response
	 * callback that can force a hang-up and update the balance.
	 */
	public class AVChatServiceConnection implements ServiceConnection {
		AVChatService.LocalBinder service = null;

		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			service = (AVChatService.LocalBinder) binder;

			// Audio calls use room id "voiceMin" and all other types use "liveMin". The chat id is
			// 0 when callManager has no AVChatData yet.
			String roomId = callType == AVChatType.AUDIO.getValue() ? "voiceMin"
					: "liveMin";
			long chatId = callManager.getAVChatData() == null ? 0 : callManager.getAVChatData()
					.getChatId();
			service.startCall(chatId, account, configUuid, roomId, myCoin,
					AVChatType.typeOfValue(callType), fromType);

			// A coin value of -1 or lower from the service is ignored. Anything else replaces
			// myCoin and updates an open gift popup.
			int newCoin = service.getCoin();
			if (newCoin > -1) {
				updateMyCoin(newCoin);
			}

			service.getService().setCallback(new AVChatService.ResponseCallback() {
				@Override
				public void onResponse(HttpBaseResponse response) {
					// A null response only shows a network toast. Result -5 forces a hang-up and
					// opens recharge, and result -10007 forces a hang-up and shows the server
					// message. Any non-null response is then cast to RechargeSuccessResponse to
					// read the new balance.
					if (response == null) {
						CommonUtils.showToast(AVChatActivity.this,
								getString(R.string.fail_to_net));
					} else {
						if (response.getResult() != 1) {
							if (response.getResult() == -5) {
								callManager.forceHangUp();
								Intent intent = new Intent(
										AVChatActivity.this,
										RechargeDialogActivity.class);
								startActivity(intent);
							} else if (response.getResult() == -10007) {
								callManager.forceHangUp();
								CommonUtils.showToast(AVChatActivity.this,
										response.getMsg());
							}
						}
						RechargeSuccessResponse rechargeResponse = (RechargeSuccessResponse) response;
						if (rechargeResponse != null
								&& rechargeResponse.getData() != null) {
							int newCoin = rechargeResponse.getData()
									.get_mycoin();
							if (newCoin > -1) {
								updateMyCoin(newCoin);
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
		 * Does nothing when the service is not connected.
		 */
		public void updateCoin(int newCoin) {
			if (service != null) {
				service.setCoin(newCoin);
			}
		}

		/**
		 * Called from cacheCallState; it only forwards to service.prepareBeauty.
		 */
		public void endCall() {
			if (service != null) {
				service.prepareBeauty();
			}
		}

	}

	// ///////////////////////////////////////////////////////////////////////////
	// ///////////////////////////// 通话过程数据 ////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////

	public void updateMyCoin(int newCoin) {
		myCoin = newCoin;
		if (giftPopupWindow != null && giftPopupWindow.isShowing()) {
			giftPopupWindow.updateCoin(newCoin);
		}
	}

	/**
	 * Fetches the wallet balance before the popup opens. The popup is created once, filled with
	 * the returned coins and shown at the bottom. It only opens when the result is 1 and data is
	 * present.
	 */
	@Override
	public void showGiftPopupWindow(final View anchor) {
		HashMap<String, String> loginParams = CommonUtils.getLoginParams();
		String url = UrlConfig.buildApiUrl("/user/wallet");
		ApiClient.post(url, new RequestParams(loginParams),
				new JsonResponseHandler(CoinResponse.class) {
					@Override
					public void onSuccess(HttpBaseResponse response) {
						if (response.getResult() == 1) {
							CoinResponse coinRep = (CoinResponse) response;
							if (coinRep.getData() != null) {
								if (giftPopupWindow == null) {
									giftPopupWindow = new GiftPopupWindow(
											AVChatActivity.this, anchor);
									giftPopupWindow
											.setListener(AVChatActivity.this);
								}
								giftPopupWindow.updateCoin(coinRep.getData()
										.getCoin());
								giftPopupWindow.showAtLocation(anchor,
										Gravity.BOTTOM, 0, 0);
								updateMyCoin(coinRep.getData().getCoin());
							}
						}
					}
				});
	}

	/**
	 * Total cost is count times price, so 5 gifts at 20 cost 100. When GiftTips asks for a
	 * confirmation, the request is sent only after OK, and a ticked box marks the tip as shown.
	 * Otherwise the gift is sent at once.
	 */
	@Override
	public void onGiftSend(final String gid, final int giftCount, final int price, final String name) {
        int coins = giftCount * price;
        GiftTips.TipsState tips = GiftTips.getTipsState(this, true, coins);

        if (tips.getBottomFlag()) {
            GiftTipsDialog tipsDialog1;
            tipsDialog1 = new GiftTipsDialog(AVChatActivity.this,
                    tips.getTopFlag(),
                    name,
                    giftCount, new GiftTipsDialog.GiftOkListener() {
                @Override
                public void GiftOkClick(boolean checkState) {
                    if (checkState) {
                        GiftTips.markTipsShown(AVChatActivity.this, true);
                    }

                    sendGiftRequest(gid, giftCount, price, name);
                }
            });

            tipsDialog1.show();
        } else {
            sendGiftRequest(gid, giftCount, price, name);
        }
	}

	/**
	 * Sends the gift to the current peer account. Result 1 updates the balance, -21 shows a fresh
	 * two-button dialog with the server text, and any other result or a network failure shows a
	 * toast.
	 */
	private void sendGiftRequest(String gid, int giftCount, int price,
			final String name) {
		Map<String, String> params = CommonParams.create();
		params.put("touid", account);
		params.put("giftId", gid);
		params.put("giftNum", giftCount + "");
		String url = UrlConfig.buildApiUrl("/social/gift/send");
		ApiClient.post(url, new RequestParams(params),
				new JsonResponseHandler(IMSendGiftNewResponse.class) {
					@Override
					public void onSuccess(HttpBaseResponse response) {
						if (response.getResult() == 1) {
							IMSendGiftNewResponse resp = (IMSendGiftNewResponse) response;
							if (resp.getData() != null) {
								int newCoin = resp.getData().get_mycoin();
								if (newCoin > -1) {
									AVChatActivity.this.updateMyCoin(newCoin);
								}
							}
						} else if (response.getResult() == -21) {
							// Any dialog still showing is dismissed before a new one replaces it,
							// so only one can be on screen.
							if (coinNotEnoughDialog != null
									&& coinNotEnoughDialog.isShowing()) {
								coinNotEnoughDialog.dismiss();
							}
							coinNotEnoughDialog = null;
							coinNotEnoughDialog = new CommonDialog(
									AVChatActivity.this);
							coinNotEnoughDialog.setCancelable(false);
							coinNotEnoughDialog.setCanceledOnTouchOutside(false);
							coinNotEnoughDialog.setText(response.getMsg());
							coinNotEnoughDialog.setPositiveButton("知道了",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											coinNotEnoughDialog.dismiss();
										}
									});
							coinNotEnoughDialog.setNegativeButton("去升级",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											coinNotEnoughDialog.dismiss();
											Intent intent = new Intent(
													AVChatActivity.this,
													BannerWebViewActivity.class);
											intent.putExtra(
													"hall_master_data",
													UrlConfig
															.buildApiUrl("/event/royal"));
											intent.putExtra("title", "贵族中心");
											startActivity(intent);
										}
									});
							coinNotEnoughDialog.show();
						} else {
							CommonUtils.showToast(AVChatActivity.this,
									response.getMsg());
						}
					}

					@Override
					public void onFailure(Throwable error) {
						CommonUtils.showToast(AVChatActivity.this,
								getString(R.string.fail_to_net));
					}
				});
	}

	/**
	 * Returns the price extra given at launch (-1 when it was missing).
	 */
	@Override
	public int getPrice() {
		return price;
	}

	@Override
	public int getIncome() {
		return income;
	}

	@Override
	public boolean isCoinEnough() {
		return coinEnough;
	}

	/**
	 * callManager's request to end billing: unbinds and stops AVChatService.
	 */
	@Override
	public void onCallStopRequested() {
		stopCallService();
	}

	// ///////////////////////////////////////////////////////////////////////////
	// ///////////////////////////// 各种监听注册 ////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////

	Observer<AVChatCalleeAckEvent> callAckObserver = new Observer<AVChatCalleeAckEvent>() {
		@Override
		public void onEvent(AVChatCalleeAckEvent ackInfo) {
			handleCalleeAck(ackInfo);
		}

		// The ringtone always stops first. Busy and reject end the call through callManager, and
		// agree marks the call established there without touching this screen's callEstablished.
		public void handleCalleeAck(AVChatCalleeAckEvent ackInfo) {
			RingtonePlayer.getInstance().stop();
			if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_BUSY) {
				callManager.onPeerBusy();
			} else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_REJECT) {
				callManager.onHangUp(5, 0);
			} else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_AGREE) {
				callManager.isCallEstablished.set(true);
				callManager.calleeAgreed = true;
			}
		}
	};

	Observer<Long> timeoutObserver = new Observer<Long>() {
		@Override
		public void onEvent(Long chatId) {
			handleTimeout(chatId);
		}

		// Unregisters observers before any check, so a timeout for another chat id still stops
		// further events. A matching id hangs up with code 19, and incoming calls also call
		// stateHelper.end(true).
		public void handleTimeout(Long chatId) {
			observeCallEvents(false);
			AVChatData info = callManager.getAVChatData();
			Log.e("sym", "timeoutObserver---info:" + info);
			if (info != null && info.getChatId() == chatId) {
				Log.e("sym",
						"timeoutObserver---getChatId:" + info.getChatId()
								+ ",chatId:" + chatId);
				callManager.onHangUp(19, 0);
				if (isInCalling) {
					startCallTimer();
				}
			}
			RingtonePlayer.getInstance().stop();
		}
	};

	Observer<Integer> incomingEndObserver = new Observer<Integer>() {
		@Override
		public void onEvent(Integer code) {
			handleIncomingEnd(code);
		}

		// Stops the ringtone and ends the call through callManager.onPeerBusy.
		public void handleIncomingEnd(Integer code) {
			RingtonePlayer.getInstance().stop();
			callManager.onPeerBusy();
		}
	};

	/**
	 * 有人发来控制自己的命令
	 */
	Observer<AVChatControlEvent> controlObserver = new Observer<AVChatControlEvent>() {
		@Override
		public void onEvent(AVChatControlEvent event) {
			handleControl(event);
		}

		// Delegates to handleControlEvent on the activity.
		public void handleControl(AVChatControlEvent event) {
			handleControlEvent(event);
		}
	};

	/**
	 * 对方挂断通话。。。
	 */
	Observer<AVChatCommonEvent> hangupObserver = new Observer<AVChatCommonEvent>() {
		@Override
		public void onEvent(AVChatCommonEvent avChatHangUpInfo) {
			handleHangup(avChatHangUpInfo);
		}

		// Only a hang-up from the current peer is handled: code 2 if this screen saw the call
		// established, otherwise 20. An unanswered incoming call also calls stateHelper.end(true),
		// and observers are removed last.
		public void handleHangup(AVChatCommonEvent avChatHangUpInfo) {
			RingtonePlayer.getInstance().stop();
			AppLogger.getInstance()
					.log("callHangupObserver:" + avChatHangUpInfo.getTimeTag());
			AppLogger.getInstance().log("callHangupObserver:" + avChatHangUpInfo);
			if (avChatHangUpInfo != null
					&& avChatHangUpInfo.getAccount() != null
					&& account != null
					&& account.equals(avChatHangUpInfo.getAccount())) {
				if (callEstablished) {
					callManager.onHangUp(2, 0);
				} else {
					callManager.onHangUp(20, 0);
				}
				resumeCallState();
				if (isInCalling && !callEstablished) {
					startCallTimer();
				}

				observeCallEvents(false);
			}
		}
	};

	/**
	 * 多端登录，状态回报
	 */
	Observer<AVChatOnlineAckEvent> onlineAckObserver = new Observer<AVChatOnlineAckEvent>() {
		@Override
		public void onEvent(AVChatOnlineAckEvent avChatHangUpInfo) {
			handleOnlineAck(avChatHangUpInfo);
		}

		// Client type 1 returns without hanging up. Types 16 and 4 get a toast naming "Web" or
		// "Windows" and saying whether the call was answered or rejected there. Every other type
		// ends the call with code -1 without a toast.
		public void handleOnlineAck(AVChatOnlineAckEvent avChatHangUpInfo) {
			RingtonePlayer.getInstance().stop();
			if (avChatHangUpInfo.getClientType() == 1) {
				return;
			}
			String client = null;
			switch (avChatHangUpInfo.getClientType()) {
			case 16:
				client = "Web";
				break;
			case 4:
				client = "Windows";
				break;
			default:
				break;
			}
			if (client != null) {
				String option = avChatHangUpInfo.getEvent() == AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE ? "接听！"
						: "拒绝！";
				Toast.makeText(AVChatActivity.this,
						"通话已在" + client + "端被" + option, Toast.LENGTH_SHORT)
						.show();
			}
			callManager.onHangUp(-1, 0);
		}
	};

	/**
	 * 在线状态通知
	 */
	Observer<StatusCode> statusObserver = new Observer<StatusCode>() {
		@Override
		public void onEvent(StatusCode code) {
			handleStatus(code);
		}

		// Closes the screen only when the status reports that automatic login will not happen.
		public void handleStatus(StatusCode code) {
			if (code.wontAutoLogin()) {
				finish();
			}
		}
	};

	Observer<List<IMMessage>> messageObserver = new SystemTipsObserver();

	class SystemTipsObserver implements Observer<List<IMMessage>> {
		@Override
		public void onEvent(List<IMMessage> messages) {
			handleMessages(messages);
		}

		/**
		 * Only messages from session "911" of type custom_system_tips whose target uid equals the
		 * peer account are acted on. Tip 203 forces a hang-up and shows a toast. Tip 205 shows the
		 * recharge dialog, reusing one instance and rebinding its buttons each time.
		 */
		public void handleMessages(List<IMMessage> messages) {
			if (messages == null || messages.isEmpty()) {
				return;
			}

			for (IMMessage msg : messages) {
				if (msg.getSessionId() != null
						&& msg.getSessionId().equals("911")
						&& MessageType.fromMessage(msg) == MessageType.custom_system_tips) {
					SystemTipsAttachment item = (SystemTipsAttachment) msg
							.getAttachment();
					if (account.equals("" + item.getToUid())) {
						Log.e("sym", "SystemTipsAttachment---msg:"
								+ item.getMsg());
						if (item.getTipsType() == 203) {
							if (callManager != null) {
								callManager.forceHangUp();
							}
							CommonUtils.showToast(AVChatActivity.this,
									item.getMsg());
						} else if (item.getTipsType() == 205) {
							if (rechargeTipDialog == null) {
								rechargeTipDialog = new CommonDialog(
										AVChatActivity.this);
								rechargeTipDialog
										.setCanceledOnTouchOutside(true);
							}
							rechargeTipDialog.setText(item.getMsg());
							rechargeTipDialog.setPositiveButton("充值",
									v -> openRechargePage(v));
							rechargeTipDialog.setNegativeButton("取消",
									v -> dismissRechargeTip(v));
							rechargeTipDialog.show();
						}
					}
				}
			}
		}

		/**
		 * Closes the tip dialog, then opens recharge with a slide-up enter animation and an
		 * alpha-out exit.
		 */
		final void openRechargePage(View v) {
			rechargeTipDialog.dismiss();
			Intent intent = new Intent(AVChatActivity.this,
					RechargeDialogActivity.class);
			startActivity(intent);
			AVChatActivity.this.overridePendingTransition(
					R.anim.slide_in_from_bottom, R.anim.alpha_out);
		}

		void dismissRechargeTip(View v) {
			rechargeTipDialog.dismiss();
		}
	}

	/**
	 * Maps control commands to callManager: 3 and 4 set the peer's video off and on, 5 switches to
	 * audio, 6 switches to video, 7 returns to audio with a toast, and 13 and 14 show recording
	 * toasts. All other commands are ignored.
	 */
	private void handleControlEvent(AVChatControlEvent event) {
		switch (event.getControlCommand()) {
		case 3:
			callManager.onPeerVideoOff();
			break;
		case 4:
			callManager.onPeerVideoOn();
			break;
		case 5:
			callManager.switchToAudio();
			break;
		case 6:
			switchToVideo();
			break;
		case 7:
			callManager.onCallStateChange(CallState.AUDIO);
			Toast.makeText(this, R.string.avchat_switch_video_reject,
					Toast.LENGTH_SHORT).show();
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

	/**
	 * 200 does nothing. 101 hangs up with 19, 417 with 14, and 401 or any other code with 10.
	 */
	protected void handleJoinError(int code) {
		if (code != 200) {
			if (code == 101) {
				callManager.onHangUp(19, 0);
			} else if (code == 401) {
				callManager.onHangUp(10, 0);
			} else if (code == 417) {
				callManager.onHangUp(14, 0);
			} else {
				callManager.onHangUp(10, 0);
			}
		}
	}

	/**
	 * Enters video mode, then points the video view at the account that callManager reports for
	 * video.
	 */
	private void switchToVideo() {
		callManager.enterVideoMode();
		callManager.switchVideoView(callManager.getVideoAccount());
	}
}
