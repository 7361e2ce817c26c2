/*
 * Splash screen that registers the push services and then routes the user. Signed-out users go
 * straight to LoginActivity. Signed-in users trigger a config request whose reply is saved into
 * the "file_settings" preferences and may put an ad image on the splash with a skip button. The
 * move to HomeActivity runs through jumpRunnable on handler: a 3500 ms timer posts it, and taps or
 * an immediate jump remove it first. onDestroy clears anything still queued on handler.
 */
package com.zenroro.club.sv.start.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.PayProportionResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.getui.GetuiIntentService;
import com.zenroro.club.sv.getui.GetuiPushService;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.HashMap;

/**
 * @ClassName: StartActivity
 * @Description: 欢迎界面
 */
public class StartActivity extends BaseActivity {
	
	/**
	 * Handler for the delayed jump, bound to the looper of the thread that constructs the
	 * activity; onDestroy removes everything posted to it.
	 */
	private Handler handler = new Handler();
	/**
	 * Each new activity instance sets this to true, so the routing block runs once per instance.
	 */
	private boolean isFirstLaunch = true;
	private ImageView splashImage;
	private TextView skipButton;
	/**
	 * Only assigned on the signed-in path; the config callbacks post or remove it.
	 */
	private Runnable jumpRunnable;
	private SharedPrefs preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logTime("StartActivity--onCreate");
		
		setContentView(R.layout.activity_start);
		
		//getui sdk
		PushManager.getInstance().initialize(this.getApplicationContext(), GetuiPushService.class);
		PushManager.getInstance().registerPushIntentService(this.getApplicationContext(),GetuiIntentService.class);
		
		preferences = SharedPrefs.getInstance(this, "file_settings");
		splashImage = (ImageView)findViewById(R.id.startimg);
		skipButton = (TextView) findViewById(R.id.jump_start);
		long curTime = System.currentTimeMillis();
		// Push registration above runs before this routing, on both the login and the home path.
		if(isFirstLaunch){
			isFirstLaunch = false;
			//判断是否需要升级
			if(isUpgradeRequired()){
				// On this return the activity stays on the splash layout with no jump scheduled;
				// isUpgradeRequired returns false, so the return is not taken.
				return;
			}
			//判断用户是否已登录
			if (SessionInfo.getInstance().isLoggedIn()) {//是否登录
				Log.d("mrs","------------ss---------------");
				//初始化配置
				requestInitConfig();
				// This is assigned right after the request is sent; the reply callbacks post or
				// remove this runnable, so it must already be set when they run.
				jumpRunnable = new Runnable() {
					@Override
					public void run() {
						jumpToHome();
					}
				};
				
			} else {
				startActivity(new Intent(this, LoginActivity.class));
				// Finishing removes the splash from the back stack, so going back from login does
				// not return here.
				finish();
			}
			logTime("StartActivity--onResume--Handler:" + (System.currentTimeMillis() - curTime));
		}

		logTime("StartActivity--onResume:" + (System.currentTimeMillis() - curTime));

	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void logTime(String log){
		Log.e("launcher_time",log);
	}
	
	/**
	 * @Title: isUpgradeRequired
	 * @Description:判断版本升级
	 * @return boolean 是否需要升级
	 *         true 需要升级，false 不需要升级
	 */
	private boolean isUpgradeRequired() {
		return false;
	}

	private void jumpToHome(){

		Intent intent = new Intent(this, HomeActivity.class);
		// A bundle that came with the launching intent is forwarded to HomeActivity under the same
		// key.
		if (getIntent().getBundleExtra("notification_extra_bundle") != null) {
			intent.putExtra("notification_extra_bundle", getIntent().getBundleExtra("notification_extra_bundle"));
		}
		startActivity(intent);
		//淡入淡出效果
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		// Finishing here keeps the splash out of the back stack once home is shown.
		finish();
	}

	@Override
	protected void onDestroy() {
		// Dropping the queued callbacks stops a pending 3500 ms jump from starting HomeActivity
		// after this activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The first back press, not counting key repeats, ends the whole process rather than
	    // finishing only this activity.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	    	System.exit(0);
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	private void requestInitConfig(){
		HashMap<String, String> map = CommonUtils.getLoginParams();
		// Result 1 with an ad keeps the splash until the 3500 ms timer fires or a tap happens.
		// Result 1 without data or an ad jumps at once. Failure toasts and jumps after 3500 ms.
		// Any other result jumps after 3500 ms.
		ApiClient.post(UrlConfig.buildApiUrl("/cfg/initCfg"),new RequestParams(map), new JsonResponseHandler(PayProportionResponse.class) {
			
			@Override
			public void onSuccess(HttpBaseResponse response) {
				if(response.getResult() == 1) {
					// The timer starts before the data is read, so when the ad branch below
					// returns, the jump is still scheduled 3500 ms out.
					handler.postDelayed(jumpRunnable,3500);
					final PayProportionResponse payResponse = (PayProportionResponse) response;
					if(payResponse.getData()!=null){
						preferences.put("Customer_uid", Integer.valueOf(payResponse.getData().getXiaona()));
						// Missing or empty URLs are stored as empty strings, never null.
						preferences.put("invite_url", TextUtils.isEmpty(payResponse.getData().getInvite_url())?"":payResponse.getData().getInvite_url());
						preferences.put("make_url", TextUtils.isEmpty(payResponse.getData().getMake_url())?"":payResponse.getData().getMake_url());
						preferences.put(" week_top1_url", TextUtils.isEmpty(payResponse.getData().getWeek_top1_url())?"":payResponse.getData().getWeek_top1_url());
						if(payResponse.getData().getAdx() != null){

							// The original image is disk-cached, and the skip button and tap
							// handlers are attached only once the image is ready; if it never
							// loads, only the timer moves on.
							Glide.with(StartActivity.this).load(payResponse.getData().getAdx().getImg()).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new GlideDrawableImageViewTarget(splashImage) {
								@Override
								public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
									super.onResourceReady(resource, animation);
									skipButton.setVisibility(View.VISIBLE);
									skipButton.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Cancelling the timer first stops it from running
											// jumpToHome a second time.
											handler.removeCallbacks(jumpRunnable);
											jumpToHome();
										}
									});
									splashImage.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// An ad tap cancels the timer and opens HomeActivity
											// with the ad's uri type and param instead of the
											// notification bundle; unlike the skip button, it does
											// not finish this activity.
											handler.removeCallbacks(jumpRunnable);
											Log.e("adx","getUri_type:"+payResponse.getData().getAdx().getUri_type()+",getUri_param:"+payResponse.getData().getAdx().getUri_param());
											Intent intent = new Intent(StartActivity.this, HomeActivity.class);
											intent.putExtra("jump_key",payResponse.getData().getAdx().getUri_type());
											intent.putExtra("jump_vlaue", payResponse.getData().getAdx().getUri_param());
											startActivity(intent);
										}
									});
								}
							});
							return;
						}
					}
					// Reached when the data or its ad is missing; removing the just-posted timer
					// prevents a second jump.
					handler.removeCallbacks(jumpRunnable);
					jumpToHome();
				} else {
					handler.postDelayed(jumpRunnable,3500);
				}
			}
			
			@Override
			public void onFailure(Throwable error) {
				// On failure the cached preference values are left untouched and home opens after
				// 3500 ms.
				handler.postDelayed(jumpRunnable,3500);
				com.zenroro.club.sv.utils.CommonUtils.showToast(StartActivity.this, StartActivity.this.getString(R.string.fail_to_net));
			}
		});
	}
	
}
