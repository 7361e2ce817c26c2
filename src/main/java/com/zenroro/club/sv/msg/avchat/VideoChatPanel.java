/*
 * Drives the video-call screen. It binds the views under a root view once, then on each call-state
 * change fills in the remote user's name and avatar, sets the tip text and switches between the
 * ringing layout and the in-call layout. User data comes first from the local user cache and is
 * replaced once the server's user-tips reply arrives; that reply also decides whether a follow
 * button appears. One click handler sends taps either to the controller (camera, hang-up, accept)
 * or to the call manager (beauty, gift, small window). The view fields are bound by initViews,
 * which onCallStateChanged runs before touching any of them.
 */
package com.zenroro.club.sv.msg.avchat;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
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
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.DeviceUtils;
import com.zenroro.club.sv.msg.ImSession;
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
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.strawberry.chat.R;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for its own controls: initViews registers the clickable children with
 * this object, and onClick tells them apart by view id.
 */
public class VideoChatPanel implements View.OnClickListener {
	
	private Context context;
	private View rootView;
	private View startLayout;
	private AvChatController controller;
	/**
	 * Shared call manager. It supplies the remote account, the per-minute rates and the accept
	 * check, and its audioToVideo flag is set and cleared in applyStateLayout.
	 */
	private AVChatCallManager callInfo;
	private View topLayout;
	private View chattingLayout;
	private TextView coinTipText;
	private View hangupLayout;
	private View hangupIcon;
	private View receptLayout;
	private View receptIcon;
	private RoundImageView portraitView;
	private TextView nameText;
	/**
	 * Guards initViews so that the lookups and listener registration happen only once per panel.
	 */
	private boolean viewsInitialized = false;
	private TextView topTipText;
	private View giftButton;
	private TextView followButton;
	private ImageView fastTipImage;
	private Chronometer callTimer;
	private TextView nicknameText;
	
	/**
	 * Filled from the server's user-tips reply. While they are empty, updateUserInfo falls back to
	 * the local user cache.
	 */
	private String remoteNickname;
	private String remoteAvatarUrl;
	/**
	 * Set only after a reply with result 1 and non-null user info. A failed or empty reply leaves
	 * it false, so the next fallback pass of updateUserInfo asks the server again.
	 */
	private boolean userTipsLoaded = false;
	private View closeCameraLayout;
	private ImageView closeCameraImage;
	private View switchCameraLayout;
	private View beautyLayout;
	private View smallerButton;
	
	private SmallerWindowListener smallWindowListener;
	private View bottomHangupLayout;
	private View bottomHangupIcon;
	private TextView receptCoinTip;
	private ImageView topPhotoView;
	
	/**
	 * Only stores references. No view is looked up until the first state change reaches initViews.
	 */
	public VideoChatPanel(Context context, View rootView, AvChatController controller, 
			SmallerWindowListener smallWindowListener,AVChatCallManager callInfo) {
		this.context = context;
		this.rootView = rootView;
		this.controller = controller;
		this.callInfo = callInfo;
		
		this.smallWindowListener = smallWindowListener;
	}
	
	private void initViews() {
		// Binds every view and registers the listeners in a single pass, then sets the flag so
		// later state changes skip the lookups.
		if(!viewsInitialized && rootView != null) {
			topLayout = rootView.findViewById(R.id.avchat_video_common_top_layout);
			
			portraitView = (RoundImageView) rootView.findViewById(R.id.iv_chat_video_portrait);
			nameText = (TextView) rootView.findViewById(R.id.tv_chat_video_name);
			topPhotoView = (ImageView) rootView.findViewById(R.id.chating_video_top_photo);
			followButton = (TextView) rootView.findViewById(R.id.chating_video_top_follow);
			
			topTipText = (TextView) rootView.findViewById(R.id.chat_common_top_tip);
			
			fastTipImage = (ImageView) rootView.findViewById(R.id.chat_video_bottom_fast_tips);
			hangupLayout = rootView.findViewById(R.id.chat_video_bottom_hangup_view);
			
			hangupIcon = rootView.findViewById(R.id.chat_video_bottom_hangup_view_icon);
			bottomHangupLayout = rootView.findViewById(R.id.chating_video_bottom_hangup_view);
			bottomHangupIcon = rootView.findViewById(R.id.chating_video_bottom_hangup_view_icon);
			
			receptLayout = rootView.findViewById(R.id.chat_video_bottom_recept_view);
			receptIcon = rootView.findViewById(R.id.chat_video_bottom_recept_view_icon);
			coinTipText = (TextView) rootView.findViewById(R.id.common_bottom_coin_tip);
			
			startLayout = rootView.findViewById(R.id.avchat_video_layout_start);
			chattingLayout = rootView.findViewById(R.id.avchat_video_chatting);
			closeCameraLayout = rootView.findViewById(R.id.chating_video_bottom_close_camera);
			closeCameraImage = (ImageView) rootView.findViewById(R.id.chating_video_bottom_close_camera_img);
			switchCameraLayout = rootView.findViewById(R.id.iv_chatting_switch_camera);
			beautyLayout = rootView.findViewById(R.id.chating_video_bottom_beauty);
			// The beauty button is shown only on devices that DeviceUtils reports as supporting
			// it.
			if(!DeviceUtils.isBeautySupported()){
				beautyLayout.setVisibility(View.GONE);
			}else {
				beautyLayout.setVisibility(View.VISIBLE);
			}
			callTimer = (Chronometer) rootView.findViewById(R.id.chating_video_time);
			nicknameText = (TextView) rootView.findViewById(R.id.chating_video_top_nickname);
			smallerButton = rootView.findViewById(R.id.avchatting_video_smaller);
			
			giftButton = rootView.findViewById(R.id.chating_video_bottom_gift);
			
			receptCoinTip = (TextView) rootView.findViewById(R.id.chat_video_bottom_recept_coin_tips);
			
			// The gift, small-window, both hang-up, accept, camera and beauty controls all go to
			// onClick below. The follow button gets its own listener later, in loadUserTips.
			giftButton.setOnClickListener(this);
			smallerButton.setOnClickListener(this);
			hangupIcon.setOnClickListener(this);
			bottomHangupLayout.setOnClickListener(this);
			receptIcon.setOnClickListener(this);
			
			closeCameraLayout.setOnClickListener(this);
			switchCameraLayout.setOnClickListener(this);
			beautyLayout.setOnClickListener(this);
			portraitView.setBottomFlag(true);
			viewsInitialized = true;
			// Runs after the views are bound, so the camera toggle icon starts in step with the
			// engine's current local-video mute state.
			updateCameraIcon();
		}
	}
	
	/**
	 * Binds views if needed, sets the caller info and tip text for the state, then applies the
	 * layout. Example: INCOMING_VIDEO_CALLING in Fast mode shows the invite tip and the fast-tip
	 * image, and applyStateLayout then shows both the accept and hang-up controls.
	 */
	public void onCallStateChanged(CallState callState) {
		initViews();
		
		switch (callState) {
        case OUTGOING_VIDEO_CALLING:
        	updateUserInfo();
			showTipText(R.string.avchat_wait_recieve);
			break;
        case INCOMING_VIDEO_CALLING: // 被叫等待接听对方主动呼叫过来视频
        	updateUserInfo();
        	showTipText(R.string.avchat_invation_video);
        	// The fast-tip image is shown only when the controller's call mode parses to Fast. Any
        	// other mode hides it explicitly, so an image left visible from an earlier state is
        	// cleared.
        	if (ChatModeParser.toChatMode(controller.getCallMode()) == ChatMode.Fast) {
        		fastTipImage.setVisibility(View.VISIBLE);
			}else {
				fastTipImage.setVisibility(View.GONE);
			}
			break;
        case VIDEO: // 视频通话中
        	updateUserInfo();
			// The chronometer starts from the start time stored in CallCache rather than from now.
			updateCallTimer(true);
			break;
        case VIDEO_CONNECTING:
        	updateUserInfo();
			break;
        // Text is handled as for an incoming invite. applyStateLayout then sets audioToVideo and
        // hands OUTGOING_VIDEO_CALLING back to the call manager.
        case OUTGOING_AUDIO_TO_VIDEO:
        	updateUserInfo();
        	showTipText(R.string.avchat_invation_video);
        	if (ChatModeParser.toChatMode(controller.getCallMode()) == ChatMode.Fast) {
        		fastTipImage.setVisibility(View.VISIBLE);
			}else {
				fastTipImage.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		
		// States that CallState does not count as video hide the whole root view and change
		// nothing else.
		applyStateLayout(CallState.isVideoState(callState), callState);
	}
	
	/**
	 * Shows the open-camera icon while local video is muted and the close-camera icon otherwise,
	 * so the icon reflects the action a tap would take.
	 */
	public void updateCameraIcon() {
		if (AVChatManager.getInstance().isLocalVideoMuted()) { //关闭本地视频
			closeCameraImage.setImageResource(R.drawable.chating_video_open_camera);
		}else {
			closeCameraImage.setImageResource(R.drawable.chating_video_close_camera);
		}
	}
	
	/**
	 * Picks which sub-layouts are visible for the state and keeps the call manager's audioToVideo
	 * flag in step with them.
	 */
	private void applyStateLayout(boolean isVideo, CallState callState) {
		rootView.setVisibility(isVideo ? View.VISIBLE : View.GONE);
		if (isVideo) {
			if (callState == CallState.OUTGOING_VIDEO_CALLING) {
				// When the audio-to-video branch below has set the flag, only the start layout is
				// hidden, with no ringing layout and no rate tip; otherwise the outgoing ringing
				// layout is shown.
				if (callInfo.audioToVideo) {
					startLayout.setVisibility(View.GONE);
				} else {
					startLayout.setVisibility(View.VISIBLE);
					chattingLayout.setVisibility(View.GONE);
					hangupLayout.setVisibility(View.VISIBLE);
					receptLayout.setVisibility(View.GONE);
					
					updateCoinTip(true);
				}
				// Every handled branch clears the flag except the audio-to-video one, which sets
				// it. It therefore lasts only until the next OUTGOING_VIDEO_CALLING,
				// INCOMING_VIDEO_CALLING or VIDEO state handled here.
				callInfo.audioToVideo = false;
			}else if (callState == CallState.INCOMING_VIDEO_CALLING) {
				startLayout.setVisibility(View.VISIBLE);
				chattingLayout.setVisibility(View.GONE);
				hangupLayout.setVisibility(View.VISIBLE);
				receptLayout.setVisibility(View.VISIBLE);
				coinTipText.setVisibility(View.INVISIBLE);
				
				callInfo.audioToVideo = false;
				// Incoming calls show the rate under the accept button rather than in the bottom
				// tip.
				updateCoinTip(false);
			}else if (callState == CallState.VIDEO) {
				startLayout.setVisibility(View.GONE);
				chattingLayout.setVisibility(View.VISIBLE);
				// The in-call layout drops the top caller card and the accept control but keeps
				// hangupLayout visible.
				topLayout.setVisibility(View.GONE);
				receptLayout.setVisibility(View.GONE);
				hangupLayout.setVisibility(View.VISIBLE);
				coinTipText.setVisibility(View.INVISIBLE);
				
				callInfo.audioToVideo = false;
			}else if (callState == CallState.OUTGOING_AUDIO_TO_VIDEO) { //音频主动切换视频
				callInfo.audioToVideo = true;
				// The flag is set before re-dispatching. If OUTGOING_VIDEO_CALLING then reaches
				// this panel, the branch above skips the ringing start layout.
				callInfo.onCallStateChange(CallState.OUTGOING_VIDEO_CALLING);
			}
		}
	}
	
	/**
	 * Shows at most one rate line: energy per minute if it is positive, otherwise beans per minute
	 * prefixed with a plus sign, otherwise nothing. Outgoing calls use coinTipText and incoming
	 * calls use receptCoinTip, and the other view is hidden. Example: energy 0 and beans 5 gives
	 * "+5" followed by the beans unit.
	 */
	private void updateCoinTip(boolean isOutCall) {
		
		if(isOutCall){   //外呼
			receptCoinTip.setVisibility(View.INVISIBLE);				
			if (callInfo.getEnergyPerMinute() > 0) {
				coinTipText.setText(callInfo.getEnergyPerMinute() + "能量/分钟");
				coinTipText.setVisibility(View.VISIBLE);
			}else if(callInfo.getBeansPerMinute() > 0) {
				coinTipText.setText("+" + callInfo.getBeansPerMinute() + "恋爱豆/分钟");
				coinTipText.setVisibility(View.VISIBLE);
			}else {
				coinTipText.setVisibility(View.INVISIBLE);
			}
		}else {
			coinTipText.setVisibility(View.INVISIBLE);
			if (callInfo.getEnergyPerMinute() > 0) {
				receptCoinTip.setText(callInfo.getEnergyPerMinute() + "能量/分钟");
				receptCoinTip.setVisibility(View.VISIBLE);
			}else if(callInfo.getBeansPerMinute() > 0) {
				receptCoinTip.setText("+" + callInfo.getBeansPerMinute() + "恋爱豆/分钟");
				receptCoinTip.setVisibility(View.VISIBLE);
			}else {
				receptCoinTip.setVisibility(View.INVISIBLE);
			}
		}
			
	}

	public void onIntEvent(int event) {
		
	}
	
	public void onAudioVideoFlags(boolean mic, boolean audio, boolean video) {
		
	}
	
	public void onProgressChanged(int progress) {
		if(viewsInitialized) {
			
		}
	}

	private void updateUserInfo() {
		// The name comes from the server nickname when one is loaded, otherwise from the cache
		// display name. The avatar follows the same rule, and both image views and the
		// controller's avatar URL always receive the same value.
		String accout = callInfo.getAccount();
		if(!TextUtils.isEmpty(remoteNickname)) {
			nameText.setText(remoteNickname);
			nicknameText.setText(remoteNickname);
		}else {
			nameText.setText(NimUserInfoCache.getInstance().getUserDisplayName(accout));
			nicknameText.setText(NimUserInfoCache.getInstance().getUserDisplayName(accout));
		}
		if(!TextUtils.isEmpty(remoteAvatarUrl)) {
			// The same URL is loaded twice: a rounded-corner image for the ringing card and a
			// circle-cropped one for the in-call top bar. Only the card load sets an error image.
			Glide.with(context.getApplicationContext())
					.load(remoteAvatarUrl)
					.error(R.drawable.room_loading)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(R.drawable.room_loading)
					.bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.RoundedCornersTransformation(rootView.getContext(), 25, 0)})
					.into(portraitView);
			Glide.with(context.getApplicationContext())
					.load(remoteAvatarUrl)
					.placeholder(R.drawable.default_newblogfaceico)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation(rootView.getContext())})
					.into(topPhotoView);
			controller.setAvatarUrl(remoteAvatarUrl);
		}else {
			// Stays empty when the cache holds no user info for the account.
			String url = "";
			if(NimUserInfoCache.getInstance().getUserInfo(accout) != null) {
				url = NimUserInfoCache.getInstance().getUserInfo(accout).getAvatar();
			}
			Glide.with(context.getApplicationContext())
					.load(url)
					.error(R.drawable.room_loading)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(R.drawable.room_loading)
					.bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.RoundedCornersTransformation(rootView.getContext(), 25, 0)})
					.into(portraitView);
			Glide.with(context.getApplicationContext())
					.load(url)
					.placeholder(R.drawable.default_newblogfaceico)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation(rootView.getContext())})
					.into(topPhotoView);
			controller.setAvatarUrl(url);

			// On success this sets the remote fields and calls back into this method, which then
			// does not ask the server again.
			if (!userTipsLoaded) {
				loadUserTips();
			}
		}
	}
	
	/**
	 * Posts the login params together with the session level as roomid and the remote account as
	 * tuid. Only a reply with result 1 and non-null user info changes state.
	 */
	private void loadUserTips() {
		HashMap map = CommonUtils.getLoginParams();
		map.put("roomid", "" + SessionInfo.getInstance().getLevel());
		map.put("tuid", callInfo.getAccount());
		String url = UrlConfig.buildApiUrl("/live/room/user_tips/v2");
		ApiClient.post(url, new RequestParams(map), new JsonResponseHandler(UserTipsResponse.class) {
			
			@Override
			public void onSuccess(HttpBaseResponse response) {
				if (response.getResult() == 1) {
					UserTipsResponse data = (UserTipsResponse) response;
					if (data == null || data.getData() == null || data.getData().getUserinfo() == null) return;
					
					// The flag is set before calling updateUserInfo. The remote fields are now
					// non-empty, so that call takes the server branch and does not reach
					// loadUserTips again.
					userTipsLoaded = true;
					remoteNickname = data.getData().getUserinfo().getNickname();
					remoteAvatarUrl = data.getData().getUserinfo().getAppface();
					updateUserInfo();
					
					// A follow value of 1 hides the follow button. Any other value shows it and
					// wires a tap to followUser.
					if (data.getData().getUserinfo().getFollow() == 1) {
						if (followButton != null) {
							followButton.setVisibility(View.GONE);
						}
					}else {
						if (followButton != null) {
							followButton.setVisibility(View.VISIBLE);
							followButton.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									followUser();
								}
							});
						}
					}
				}
			}
			
			@Override
			public void onFailure(Throwable e) {
				
			}
		});
	}
	
	/**
	 * Posts the remote account as follow_uid. On result 1 it shows a success toast and hides the
	 * follow button; otherwise it shows the server's message as a toast.
	 */
	private void followUser() {
		HashMap<String, String> params = CommonUtils.getLoginParams();
		params.put("follow_uid", callInfo.getAccount());
		String url = UrlConfig.buildApiUrl("/live/fans/follow");
		ApiClient.post(url, new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
			
			@Override
			public void onSuccess(HttpBaseResponse response) {
				if (response.getResult() == 1) {
					CommonUtils.showToast(context, context.getString(R.string.follow_success));
					
					if (followButton != null) {
						followButton.setVisibility(View.GONE);
					}
				}else {
					CommonUtils.showToast(context, response.getMsg());
				}
			}
		});
	}
	
	private void showTipText(int resId) {
		topTipText.setText(resId);
		topTipText.setVisibility(View.VISIBLE);
	}

	/**
	 * Passing true shows the timer and starts it, and passing false only hides it.
	 */
	private void updateCallTimer(boolean isBegin) {
		callTimer.setVisibility(isBegin? View.VISIBLE : View.GONE);
		if (isBegin) {
			callTimer.setBase(CallCache.getInstance().getStartTime());
			// Each tick writes the chronometer's base back to CallCache. The base changes only
			// through setBase, so the cache keeps the value set just above. Because Chronometer
			// counts from SystemClock.elapsedRealtime, the cached start time must use that clock.
			callTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
				@Override
				public void onChronometerTick(Chronometer chronometer) {
					CallCache.getInstance().setStartTime(chronometer.getBase());
				}
			});	
			callTimer.start();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_chatting_switch_camera:
			controller.switchCamera();
			break;
		case R.id.avchatting_video_smaller:
	        // Asks for the overlay-window permission with request code 100. When it is granted and
	        // CallCache reports busy, the video moves from the full-screen render to a new surface
	        // renderer in the small window, and then the listener is told to finish the current
	        // screen.
	        new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
				@Override
				public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
					//小窗口
					if (CallCache.getInstance().isBusy()) {
						//释放中大屏幕视频渲染
						if(ImSession.getAccount().equals(callInfo.getAccount())){
							AVChatManager.getInstance().setupLocalVideoRender(null, false,0);
						}else {
							AVChatManager.getInstance().setupRemoteVideoRender(callInfo.getAccount(), null, false, 0);
						}

						// The new renderer is created only after the old binding has been cleared
						// with a null renderer. The same local-or-remote choice as above decides
						// where it is attached, by comparing the call account with the logged-in
						// account.
						AVChatSurfaceViewRenderer avChatSurfaceViewRenderer = new AVChatSurfaceViewRenderer(context);
						
						//重新渲染小窗口
						if(ImSession.getAccount().equals(callInfo.getAccount())){
							AVChatManager.getInstance().setupLocalVideoRender(avChatSurfaceViewRenderer, false, 2);
						}else {
							AVChatManager.getInstance().setupRemoteVideoRender(callInfo.getAccount(), avChatSurfaceViewRenderer, false, 2);
						}
						callInfo.showSmallWindow(avChatSurfaceViewRenderer, true);
                    
                    if(smallWindowListener != null){
                        smallWindowListener.currentFinish();
					}
                }
				}
	
				@Override
				public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
					// If the permission is denied, a settings dialog asks the user to turn on the
					// floating-window permission.
					com.yanzhenjie.permission.AndPermission.defaultSettingDialog(context).setTitle("友好提醒").setMessage("请在设置->权限管理->悬浮窗，开启悬浮窗权限才可以使用该功能").setPositiveButton("好，去设置").show();
				}
				
			}).checkSystemAlertWindowPermission(context, 100);
			break;
		case R.id.chating_video_bottom_close_camera:
			controller.toggleCamera();
			break;
		case R.id.chating_video_bottom_beauty:
			callInfo.showBeautyPanel(v);
			break;
		case R.id.chating_video_bottom_gift:
			callInfo.showGiftPanel(v);
			break;
		// The hang-up in the in-call bar ends the call directly. The ringing-screen hang-up below
		// also reports a refusal first.
		case R.id.chating_video_bottom_hangup_view:
			controller.hangUp();
			break;
		case R.id.chat_video_bottom_hangup_view_icon:
			// Only an incoming Fast-mode call asks for confirmation first, and Cancel just closes
			// the dialog. Every other path, outgoing calls included, reports the refusal through
			// refuseFastIM and then hangs up.
			if (controller.isIncomingCall()) {
				if (ChatModeParser.toChatMode(controller.getCallMode()) == ChatMode.Fast) { //快速模式
					final CommonDialog dialog = new CommonDialog(context);
					dialog.setText("拒接可能影响你的推荐分，确定拒接吗？");
					dialog.setPositiveButton("确定",new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							RechargeHelper rechargeHelper = new RechargeHelper();
							rechargeHelper.refuseFastIM(callInfo.getAccount(), AVChatType.VIDEO, controller.getCallMode()); //点击挂断的时候，建立拒绝上报
							
							controller.hangUp();
						}
					});
					dialog.setNegativeButton("取消",new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}else {
					RechargeHelper rechargeHelper = new RechargeHelper();
					rechargeHelper.refuseFastIM(callInfo.getAccount(), AVChatType.VIDEO, controller.getCallMode()); //点击挂断的时候，建立拒绝上报
					controller.hangUp();
				}
			}else {
				RechargeHelper rechargeHelper = new RechargeHelper();
				rechargeHelper.refuseFastIM(callInfo.getAccount(), AVChatType.VIDEO, controller.getCallMode()); //点击挂断的时候，建立拒绝上报
				controller.hangUp();
			}
			break;
		case R.id.chat_video_bottom_recept_view_icon:
			// When the call manager allows accepting, the panel hides the fast tip and accepts the
			// call. Otherwise it tells the controller the accept was denied and opens the recharge
			// dialog activity.
			if (callInfo.canAccept()) {
				fastTipImage.setVisibility(View.GONE);
				controller.acceptCall();
			}else {
				controller.onAcceptDenied();
				//点击接听的时候，弹出充值Dialog
		        Intent intent = new Intent(context, RechargeDialogActivity.class);
		        context.startActivity(intent);
			}
			break;
		case R.id.avchat_video_mute:
			controller.toggleMute();
			break;
		}
	}
}
