/*
 * Shows two on/off switches whose states are read from the "file_settings" preferences, and on
 * each tap flips the matching field and posts it to /pushsetting/set. The icon and the stored
 * preference change only when the server answers with result 1. Any other result, or a failed
 * request, sets the field back through revertFlag, so the field again matches the icon and the
 * preference. A result of 23 also opens a reused dialog whose buttons either dismiss it or open
 * the royal event page in BannerWebViewActivity.
 */
package com.zenroro.club.sv.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.CommonDialog;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.HashMap;

public class NobleSettingActivity extends BaseActivity implements OnClickListener{
	ImageView invisibleView;
	ImageView steriousView;
	boolean showInvisible;
	boolean showSterious;
	/**
	 * Created on the first result-23 reply and kept for later ones; its text and both buttons are
	 * set again each time it is shown.
	 */
	CommonDialog dialog;
	SharedPrefs prefs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noble);
		prefs = SharedPrefs.of(this, "file_settings");
		showInvisible = (Boolean) prefs.get("showInvisible_Flag", false);
		showSterious = (Boolean) prefs.get("showSterious_Flag", false);
		// Both flags are read before initViews because it draws the switch icons from them; a
		// missing key reads as false and shows the off icon.
		initViews();
	}

	public void initViews() {
		TextView titleView = (TextView) findViewById(R.id.top_title);
		titleView.setText("贵族设置");
		findViewById(R.id.top_back).setOnClickListener(this);
		invisibleView = (ImageView) findViewById(R.id.setting_Invisible);
		steriousView = (ImageView) findViewById(R.id.setting_sterious);
		invisibleView.setOnClickListener(this);
		steriousView.setOnClickListener(this);
		setSwitchImage(invisibleView, showInvisible);
		setSwitchImage(steriousView, showSterious);
	}
	
	private void setSwitchImage(ImageView view, boolean flag) {
		if (flag) {
			view.setImageDrawable(getResources().getDrawable(R.drawable.on));					
		} else {
			view.setImageDrawable(getResources().getDrawable(R.drawable.off));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.setting_Invisible:
			// The field flips now, but the icon waits for the server's reply; type 15 ties the
			// request and its reply to this switch, and 16 to the other one.
			showInvisible = !showInvisible;
			updatePushSetting(15, showInvisible);
			break;
		case R.id.setting_sterious:
			showSterious = !showSterious;
			updatePushSetting(16, showSterious);			
			break;

		default:
			break;
		}
	}
	
	public void updatePushSetting(final int type, final boolean flag) {
		HashMap<String, String> hashMap = CommonUtils.getLoginParams();
		hashMap.put("type", type + "");
		// The status sent is the reverse of the switch: turning it on sends "0" and turning it off
		// sends "1". For example, with showInvisible false, a tap makes it true and posts type
		// "15" with status "0".
		if (flag) {
			hashMap.put("status", "0");
		} else {
			hashMap.put("status", "1");
		}
		RequestParams params = new RequestParams(hashMap);
		ApiClient.post(UrlConfig.buildApiUrl("/pushsetting/set"), params, new JsonResponseHandler(HttpBaseResponse.class) {

			@Override
			public void onSuccess(HttpBaseResponse response) {
				// revertFlag works from the flag that was sent, not from the current field: after
				// sending true it sets the field to false, which matches the icon that still shows
				// off.
				if (response.getResult() != 1) {
					revertFlag();
				}
				if (response.getResult() == 1) {
					// Only here are the icon and the preference updated, both from the field,
					// which still holds the value that was sent.
					if (type==15) {
						setSwitchImage(invisibleView, showInvisible);
						prefs.put("showInvisible_Flag", showInvisible);
					} else if (type==16) {
						setSwitchImage(steriousView, showSterious);
						prefs.put("showSterious_Flag", showSterious);
					}
				} else if (response.getResult() == 23) {
					if (dialog == null) {
						dialog = new CommonDialog(NobleSettingActivity.this);
						dialog.setCanceledOnTouchOutside(true);
					}
					dialog.setText(response.getMsg());
					dialog.setPositiveButton("知道了",  new OnClickListener() {

						@Override
						public void onClick(View v) {
							onCancelClick(v);
						}
					});
					dialog.setNegativeButton("去升级", new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							onRoyalCenterClick(v);
						}
					});
					dialog.show();
					
				} else {
					CommonUtils.showToast(NobleSettingActivity.this, response.getMsg());
				}
			}
			
			// Restores the field to the value still shown, as the server did not accept the change.
			final void revertFlag() {
				if (type==15) {
					showInvisible = !flag;
				} else if (type==16) {
					showSterious = !flag;
				}
			}
			
			final void onCancelClick(View v) {
        		dialog.dismiss();
        	}
			
			final void onRoyalCenterClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(NobleSettingActivity.this, BannerWebViewActivity.class);
				// The royal event URL is passed under the "hall_master_data" extra, together with
				// a title for the opened page.
				intent.putExtra("hall_master_data", UrlConfig.buildApiUrl("/event/royal"));
				intent.putExtra("title", "贵族中心");
				startActivity(intent);
				
			}
			
			
			@Override
			public void onFailure(Throwable error) {
				// On failure the field returns to its previous value, so a later tap can try again.
				revertFlag();
			}
		});
	}
}
