/*
 * Shows four notification switches and a row that opens BeginRemindActivity, loading each switch's
 * state from the "file_settings" preferences. A tap on a switch's right image flips its field,
 * redraws the icon at once and posts the new value to /pushsetting/set with a type code from 1 to
 * 4. The preference is written only when the server returns result 1. Any other result, or a
 * failed request, calls revertSetting, which restores the field and the icon and shows a toast.
 * onCreate runs initViews, then bindListeners, then loadSettings, because the later two use the
 * views found by the first.
 */
package com.zenroro.club.sv.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.my.view.MyItemLayout;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.HashMap;

public class PnSettingsActivity extends BaseActivity implements OnClickListener{
	private TextView titleView;
	private RelativeLayout backView;
	private MyItemLayout blackItem;
	private MyItemLayout strangerItem;
	private MyItemLayout sweetItem;
	private MyItemLayout feeItem;
	private MyItemLayout beginRemindItem;
	/**
	 * Each field mirrors the icon now shown, while the preferences keep only the last state the
	 * server accepted.
	 */
	private boolean previewEnabled;
	private boolean strangerEnabled;
	private boolean sweetEnabled;
	private boolean feeEnabled;
	private SharedPrefs prefs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pn_settings_layout);
		prefs = SharedPrefs.of(this, "file_settings");
		initViews();
		bindListeners();
		loadSettings();
	}
	
	private void initViews() {
		titleView = (TextView) findViewById(R.id.top_title);
		backView=(RelativeLayout) findViewById(R.id.top_back);
		titleView.setText("消息通知");
		blackItem=(MyItemLayout) findViewById(R.id.chat_settings_black);
		strangerItem=(MyItemLayout) findViewById(R.id.settings_stranger);
		sweetItem=(MyItemLayout) findViewById(R.id.settings_sweet);
		feeItem=(MyItemLayout) findViewById(R.id.settings_fee);
		beginRemindItem = (MyItemLayout) findViewById(R.id.settings_beginremind);

		// The stranger row's title depends on SessionInfo's coin value: one text when it is
		// exactly 2, and the other text for every other value.
		if(SessionInfo.getInstance().getCoins() != 2){
			strangerItem.setTextTitle("陌生学妹");
		}else{
			strangerItem.setTextTitle("陌生学长");
		}
	}
	
	private void bindListeners() {
		backView.setOnClickListener(this);
		
		// The switch rows respond only to taps on their right image, through these method
		// references; the begin-remind row takes a click on the whole item, through onClick.
		blackItem.setRightImgClick(this::onPreviewClick);
		strangerItem.setRightImgClick(this::onStrangerClick);
		sweetItem.setRightImgClick(this::onSweetClick);
		feeItem.setRightImgClick(this::onFeeClick);
		beginRemindItem.setOnClickListener(this);
	}

	final void onPreviewClick(View v) {
		// The icon is redrawn right away, before any reply; revertSetting undoes both the field
		// and the icon if the server refuses or the request fails.
		previewEnabled = !previewEnabled;
		updatePushSetting(1, previewEnabled);
		setItemState(blackItem, previewEnabled);
	}

	final void onStrangerClick(View v) {
		strangerEnabled = !strangerEnabled;
		updatePushSetting(2, strangerEnabled);
		setItemState(strangerItem, strangerEnabled);		
	}

	final void onSweetClick(View v) {
		sweetEnabled = !sweetEnabled;
		updatePushSetting(3, sweetEnabled);
		setItemState(sweetItem, sweetEnabled);			
	}

	final void onFeeClick(View v) {
		feeEnabled = !feeEnabled;
		updatePushSetting(4, feeEnabled);
		setItemState(feeItem, feeEnabled);	
	}
	
	private void loadSettings () {
		// Any key not yet stored reads as false, so on first use every switch shows off.
		previewEnabled = (Boolean) prefs.get("setting_preview", false);
		strangerEnabled = (Boolean) prefs.get("setting_stranger", false);
		sweetEnabled = (Boolean) prefs.get("setting_sweet", false);
		feeEnabled = (Boolean) prefs.get("setting_fee", false);
		setItemState(blackItem, previewEnabled);
		setItemState(strangerItem, strangerEnabled);
		setItemState(sweetItem, sweetEnabled);
		setItemState(feeItem, feeEnabled);
	}
	
	/**
	 * flag is the value that was sent, so !flag is the value from before the tap. For example,
	 * turning fee on sends true for type 4, and a refusal sets feeEnabled back to false and
	 * redraws the off icon. A type outside 1 to 4 changes nothing here but still shows the toast.
	 */
	private void revertSetting(int type, boolean flag) {
		if (type==1) {
			previewEnabled = !flag;
			setItemState(blackItem, previewEnabled);
		} else if (type==2) {
			strangerEnabled = !flag;
			setItemState(strangerItem, strangerEnabled);
		} else if (type==3) {
			sweetEnabled = !flag;
			setItemState(sweetItem, sweetEnabled);
		} else if (type==4) {
			feeEnabled = !flag;
			setItemState(feeItem, feeEnabled);
		}
		Toast.makeText(this, "设置失败", Toast.LENGTH_SHORT).show();
	}

	private void setItemState(MyItemLayout layout, boolean flag) {
		if (flag) {
			layout.setRightImg(getResources().getDrawable(R.drawable.on));					
		} else {
			layout.setRightImg(getResources().getDrawable(R.drawable.off));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.settings_beginremind:
			Intent intent = new Intent(this, BeginRemindActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	public void updatePushSetting(final int type, final boolean flag) {
		HashMap<String, String> hashMap = CommonUtils.getLoginParams();
		hashMap.put("type", type + "");
		// This uses the same reversed status as the request: "0" means the switch was turned on
		// and "1" means it was turned off.
		if (flag) {
			hashMap.put("status", "0");
		} else {
			hashMap.put("status", "1");
		}
		RequestParams params = new RequestParams(hashMap);
		ApiClient.post(UrlConfig.buildApiUrl("/pushsetting/set"), params, new JsonResponseHandler(HttpBaseResponse.class) {

			@Override
			public void onSuccess(HttpBaseResponse response) {
				// Results other than 1 restore the previous icon state and show a message; prefs
				// keep the old one.
				if (response.getResult() == 1) {
					// The current field is saved rather than flag; the two differ only if the same
					// switch was tapped again before this reply arrived.
					if (type==1) {
						prefs.put("setting_preview", previewEnabled);
					} else if (type==2) {
						prefs.put("setting_stranger", strangerEnabled);
					} else if (type==3) {
						prefs.put("setting_sweet", sweetEnabled);
					} else if (type==4) {
						prefs.put("setting_fee", feeEnabled);
					}
				} else {
					revertSetting(type, flag);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				// On failure the previous state is restored.
				revertSetting(type, flag);
			}
		});
	}
}
