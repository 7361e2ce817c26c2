/*
 * Shows a swipeable deck of match candidates loaded page by page from the server, and lets the
 * user place an outgoing voice or video call to the card currently on screen. onCreate sizes the
 * card panel to the display and calls loadPage. The first successful page fills likeList and wires
 * the panel through setupCardPanel; later pages are appended to the panel directly. The panel
 * listener keeps currentIndex in step with the visible card and requests another page at every
 * tenth swiped index. The two buttons check the candidate's live and chat flags and request
 * permissions, then startAvChat runs a server check whose result code decides between launching
 * the call, a recharge prompt or a message.
 */
package com.zenroro.club.sv.newlike.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.CommonDialog;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.base.ui.view.loading.DialogUtils;
import com.zenroro.club.sv.bean.http.ImCheckResponse;
import com.zenroro.club.sv.bean.http.NewLikeResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.msg.avchat.activity.AVChatActivity;
import com.zenroro.club.sv.msg.chat.CallCache;
import com.zenroro.club.sv.msg.dialog.NoChatTipsDialog;
import com.zenroro.club.sv.newlike.view.CardSlidePanel;
import com.zenroro.club.sv.room.chat.RoomSession;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.RechargeHelper;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.permission.AndPermissionCheck;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.strawberry.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpeedChatBoyAvitivy extends BaseActivity implements View.OnClickListener{
	private RelativeLayout rightMenu;
	private RelativeLayout leftMenu;
	private CardSlidePanel.CardSwitchListener cardSwitchListener;
	private CardSlidePanel cardPanel;
	private Animation scaleUpAnim;
	private Animation scaleDownAnim;
	private int screenWidth;
	private int screenHeight;
	private ImageView leftButton;
	private ImageView rightButton;
	private RelativeLayout topBackButton;
	private RechargeHelper rechargeHelper;
	/**
	 * Filled only by the first successful page in loadPage; later pages go straight to the panel
	 * through appendCards.
	 */
	private List<NewLikeResponse.NewLike> likeList = new ArrayList<NewLikeResponse.NewLike>();
	/**
	 * -1 means the panel has not reported a shown card yet; both button handlers treat -1 as card
	 * 0.
	 */
	private int currentIndex = -1;
	/**
	 * Next page to request; loadPage advances it before the reply arrives, so the callbacks read
	 * pageNumber - 1 as the page that was just asked for.
	 */
	private int pageNumber = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speedboychat_layout);
		// Must run before the layout params below read screenWidth and screenHeight.
		initScreenSize();
		rechargeHelper = new RechargeHelper();
		topBackButton = (RelativeLayout)findViewById(R.id.top_back);
		topBackButton.setOnClickListener(this);
		cardPanel = (CardSlidePanel)findViewById(R.id.image_slide_panel);
		// The cast relies on the panel's parent being a RelativeLayout; the panel is then
		// stretched to the full display size in pixels.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cardPanel.getLayoutParams();
		lp.width = screenWidth;
		lp.height = screenHeight;
		cardPanel.setLayoutParams(lp);
		leftMenu = (RelativeLayout)findViewById(R.id.card_left_menu);
		rightMenu = (RelativeLayout)findViewById(R.id.card_right_menu);
		leftButton = (ImageView)findViewById(R.id.card_left_btn);
		rightButton = (ImageView)findViewById(R.id.card_right_btn);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		// pageNumber is still 1 here, so this first request also shows the loading dialog.
		loadPage();
	}

	/**
	 * Reads the default display's metrics in raw pixels, not dp.
	 */
	private void initScreenSize(){
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

	}

	/**
	 * Called only from the first-page success in loadPage, so the listener is attached before the
	 * panel receives its first cards.
	 */
	public void setupCardPanel(){
		cardSwitchListener = new CardSlidePanel.CardSwitchListener() {
			@Override
			public void onCardShown(int index) {
				// The call buttons act on this index, so it has to follow the visible card.
				currentIndex = index;
				Log.d("mrs", "----------------index---------------" + index);
				Log.d("mrs", "正在显示--------------:" + likeList.get(index).getNickname());
			}

			@Override
			public void onCardSwiped(int index, int direction) {
				Log.d("mrs", "正在删除--------------:" + index);
				Log.d("mrs", "正在删除--------------:" + likeList.get(index).getNickname());
				// Swiping index 10 fetches the next page, as do 20, 30 and so on; index 0 never
				// triggers a fetch.
				if(index > 0 && index % 10 == 0){
					loadPage();
				}

			}

			@Override
			public boolean canSwipe(int index) {
				boolean ret = true;
				// Blocks a swipe when the current card is the last one in likeList: for example,
				// with size 20 and currentIndex 19, 20 - 19 == 1, so it returns false and shows a
				// toast.
				if(likeList.size() - currentIndex == 1){
					ret = false;
					CommonUtils.showToast(getApplicationContext(), "别贪心哟，学妹都被看完啦！");
				}
				return ret;
			}
		};
		cardPanel.setCardSwitchListener(cardSwitchListener);
		cardPanel.setCards(likeList);
	}

	private String[] wallpaperUrls = {"http://img1.imgtn.bdimg.com/it/u=594559231,2167829292&fm=27&gp=0.jpg",
			"http://pic.58pic.com/58pic/13/74/51/99d58PIC6vm_1024.jpg", "http://imgsrc.baidu.com/image/c0%3Dshijue1%2C0%2C0%2C294%2C40/sign=971de28cc1ef7609280691dc46b4c9b9/4a36acaf2edda3cce7305e310be93901203f92cf.jpg",
			"http://img3.redocn.com/tupian/20150312/haixinghezhenzhubeikeshiliangbeijing_3937174.jpg", "http://pic4.nipic.com/20091217/3885730_124701000519_2.jpg",
			"http://pic2.ooopic.com/12/22/94/37bOOOPICc7_1024.jpg",
			"file:///android_asset/wall09.jpg", "file:///android_asset/wall10.jpg", "file:///android_asset/wall11.jpg", "file:///android_asset/wall12.jpg"};


	/**
	 * Posts the login params plus the page number to the match endpoint; only the first page shows
	 * a blocking loading dialog.
	 */
	private void loadPage(){
		if(pageNumber == 1){
			loading();
		}
		HashMap<String, String> params = CommonUtils.getLoginParams();
		params.put("page", ""+pageNumber);
		// Captured so a failure can roll pageNumber back to the page that failed.
		final int requestedPage = pageNumber;
		// Advanced before the reply, so a second call made while this one is pending asks for the
		// following page.
		pageNumber++;
		ApiClient.post(UrlConfig.buildApiUrl("/v1-1/match/fast"),
				new RequestParams(params),
				new JsonResponseHandler(NewLikeResponse.class) {
				@Override
				public void onSuccess(HttpBaseResponse response) {
					// After the first call pageNumber is 2, so 2 - 1 == 1 identifies the first
					// page's reply.
					if(pageNumber - 1 == 1) {
						dismissProgerssDialog();
					}
					NewLikeResponse newLikeResponse = (NewLikeResponse)response;
					// Any reply other than result 1 with data is dropped without a message.
					if(newLikeResponse.getResult() == 1 && newLikeResponse.getData() != null){
						if(pageNumber - 1 == 1) {
							likeList.addAll(newLikeResponse.getData().getList());
							setupCardPanel();
						}else{
							cardPanel.appendCards(newLikeResponse.getData().getList());
						}
					}

				}

				@Override
				public void onFailure(Throwable error) {
					if(pageNumber - 1 == 1) {
						dismissProgerssDialog();
					}
					// Rolls back only if no later request has moved pageNumber on: for example,
					// requested 3 and pageNumber 4 resets it to 3, so the next loadPage retries
					// page 3.
					if(pageNumber == requestedPage + 1) {
						pageNumber = requestedPage;
					}
					CommonUtils.showToast(SpeedChatBoyAvitivy.this, getString(R.string.fail_to_net));
				}
			});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.top_back:
				finish();
			break;
			case R.id.card_left_btn:
				// The press animation plays even when no cards have loaded.
				animateButton(0);
				if(likeList.isEmpty()){
					break;
				}
				// Covers a tap that arrives before onCardShown has fired.
				if(currentIndex == -1){
					currentIndex = 0;
				}
				// A candidate who is live only gets a toast; no call is attempted.
				if(likeList.get(currentIndex).getIsLive() == 1){
					CommonUtils.showToast(getApplicationContext(), "学妹直播中,快去看看把吧");
				}else {
					// Only a value of 0 lets the audio call go ahead; any other value shows a
					// toast instead.
					if (likeList.get(currentIndex).getFast_chat_voice() == 0) {
						AndPermissionCheck andPermissionCheck = new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
							@Override
							public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
								// Reads currentIndex when permission is granted, so the call goes
								// to whichever card is shown at that moment.
								startAvChat(AVChatType.AUDIO, likeList.get(currentIndex));
							}

							@Override
							public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
								com.yanzhenjie.permission.AndPermission.defaultSettingDialog(SpeedChatBoyAvitivy.this).show();
							}
						});
						// Request code 200 marks the audio request, and 100 marks the video one
						// below.
						andPermissionCheck.checkPermission(this, 200, "android.permission.RECORD_AUDIO");
					}else{
						CommonUtils.showToast(getApplicationContext(), "对方关闭了语音聊");
					}
				}
			break;
			case R.id.card_right_btn:
				animateButton(1);
				if(likeList.isEmpty()){
					break;
				}
				if(currentIndex == -1){
					currentIndex = 0;
				}
				if(likeList.get(currentIndex).getIsLive() == 1){
					CommonUtils.showToast(getApplicationContext(), "学妹直播中,快去看看把吧");
				}else {
					// Same rule as audio: only 0 lets the video call go ahead.
					if (likeList.get(currentIndex).getFast_chat_video() == 0) {
						AndPermissionCheck andPermissionCheck = new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
							@Override
							public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
								startAvChat(AVChatType.VIDEO, likeList.get(currentIndex));
							}

							@Override
							public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
								// If the settings dialog cannot be shown, a toast asks the user to
								// grant the permissions by hand.
								try {
									com.yanzhenjie.permission.AndPermission.defaultSettingDialog(SpeedChatBoyAvitivy.this).show();
								} catch (Exception e) {
									CommonUtils.showToast(SpeedChatBoyAvitivy.this, "请手动开启摄像机录音等权限");
								}
							}
						});
						// Video needs both camera and microphone granted before startAvChat runs.
						andPermissionCheck.checkPermission(this, 100, "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
					}else{
						CommonUtils.showToast(getApplicationContext(), "对方关闭了视频聊");
					}
				}
			break;
		}
	}


	//音视频聊天
	public void startAvChat(final AVChatType type, final NewLikeResponse.NewLike user) {

		// Stops early with a toast when there is no network or CallCache reports a call in
		// progress; otherwise it sets the result listener and starts the server check.
		if (!NetworkUtil.isNetAvailable(this)) {
			CommonUtils.showToast(this, getString(R.string.network_is_not_available));
			return;
		}

		if (CallCache.getInstance().isBusy()) {
			CommonUtils.showToast(this, "当前正在通话中");
			return;
		}
		// Each call replaces the listener on the shared rechargeHelper, so the reply is handled
		// with the type and user of the most recent request.
		rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
			@Override
			public void result(HttpBaseResponse response) {
				// A null response is treated as a network failure.
				if (response == null) {
					CommonUtils.showToast(SpeedChatBoyAvitivy.this, getString(R.string.fail_to_net));
				} else if (response.getResult() == 1) {
					// Releases a floating room session before the outgoing call starts.
					if (RoomSession.getInstance().isFloatingShown()) {
						RoomSession.getInstance().release(SpeedChatBoyAvitivy.this);
					}
					ImCheckResponse data = (ImCheckResponse) response;
					// The call is launched only when the check carries data, and it passes that
					// data's price, income and coin values to AVChatActivity.
					if (data.getData() != null) {
						AVChatActivity.launchOutgoing(SpeedChatBoyAvitivy.this, String.valueOf(user.getUid()), type.getValue(), 1, data.getData().getPrice(), data.getData().getIncome(), data.getData().get_mycoin(), 1);
					}
				} else if (response.getResult() == -5) {
					// -5 opens the recharge screen, 12 shows NoChatTipsDialog, and -10008 shows
					// the server's message in a dialog with recharge and cancel buttons.
					openRecharge();
				} else if (response.getResult() == 12) {
					NoChatTipsDialog dialog = new NoChatTipsDialog(SpeedChatBoyAvitivy.this, type);
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
				} else if (response.getResult() == -10008) {
					// The dialog is created once and reused, but its text and buttons are set
					// again on every -10008 reply.
					if (rechargeDialog == null) {
						rechargeDialog = new CommonDialog(SpeedChatBoyAvitivy.this);
						rechargeDialog.setCanceledOnTouchOutside(true);
					}
					rechargeDialog.setText(response.getMsg());
					rechargeDialog.setPositiveButton("充值", this::rechargeFromDialog);
					rechargeDialog.setNegativeButton("取消", this::dismissRechargeDialog);
					rechargeDialog.show();
				}else {
					CommonUtils.showToast(SpeedChatBoyAvitivy.this, response.getMsg());
				}
			}

			final void rechargeFromDialog(View view) {
				rechargeDialog.dismiss();
				openRecharge();

			}

			final void dismissRechargeDialog(View view) {
				rechargeDialog.dismiss();
			}

		});

		// The loading dialog and request are created only after the listener above is in place.
		Dialog dialog = DialogUtils.createLoadingDialog(this, "正在请求...", false);
		rechargeHelper.imAvChatCheck(dialog, String.valueOf(user.getUid()), type, 1);
	}

	/**
	 * Created lazily by the -10008 branch of startAvChat and shared by its button handlers.
	 */
	CommonDialog rechargeDialog;
	final void openRecharge() {
		Intent intent = new Intent(this, RechargeDialogActivity.class);
		startActivity(intent);
	}

	/**
	 * Side 0 animates the left button and any other value animates the right one. The button grows
	 * from 1 to 1.1 over 100 ms about its centre and then shrinks back over 100 ms; fillAfter
	 * keeps it scaled between the two phases.
	 */
	public void animateButton(final int side) {
		scaleUpAnim = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleUpAnim.setDuration(100);
		scaleUpAnim.setFillAfter(true);
		if (side == 0) {
			leftButton.startAnimation(scaleUpAnim);
		} else {
			rightButton.startAnimation(scaleUpAnim);
		}
		scaleUpAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A fresh shrink animation is built each time the grow phase ends.
				scaleDownAnim = new ScaleAnimation(1.1f, 1f, 1.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				scaleDownAnim.setDuration(100);
				scaleDownAnim.setFillAfter(true);
				if (side == 0) {
					leftButton.startAnimation(scaleDownAnim);
				} else {
					rightButton.startAnimation(scaleDownAnim);
				}
				scaleDownAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
			}
		});

	}
}
