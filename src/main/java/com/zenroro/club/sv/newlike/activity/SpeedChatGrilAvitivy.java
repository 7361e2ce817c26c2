/*
 * A screen for switching the fast audio and video chat options. On creation it fetches a tips text
 * from the server and restores both flags from the file_settings prefs to choose each button's
 * icon. A tap flips the in-memory flag at once and posts it to the push setting endpoint, with
 * type 8 for audio or 9 for video. Only a successful reply stores the flag and redraws its icon; a
 * refused or failed request flips the flag back.
 */
package com.zenroro.club.sv.newlike.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.SpeedFastChatResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.HashMap;

public class SpeedChatGrilAvitivy extends BaseActivity implements View.OnClickListener{
	/**
	 * Mirrors setting_sppedaudio; true shows the close_speed_chat icon and is sent as status 0.
	 */
	private boolean audioEnabled;
	private boolean videoEnabled;
	private RelativeLayout topBack;
	private TextView tipsText;
	private ImageView audioButton;
	private ImageView videoButton;
	private SharedPrefs settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speedchat_layout);
		// Must be loaded before loadSettings reads from it.
		settings = SharedPrefs.getInstance(this, "file_settings");
		initViews();
		loadTips();
		loadSettings();
	}


	public void initViews() {
		topBack = (RelativeLayout)findViewById(R.id.topaddchat_back);
		topBack.setOnClickListener(this);
		tipsText = (TextView)findViewById(R.id.chat_tips);
		audioButton = (ImageView)findViewById(R.id.open_spped_audiochat);
		videoButton = (ImageView)findViewById(R.id.open_spped_videochat);
		audioButton.setOnClickListener(this);
		videoButton.setOnClickListener(this);
	}

	private void loadSettings() {
		// Both flags default to false when their keys are absent.
		audioEnabled = (Boolean) settings.get("setting_sppedaudio", false);
		videoEnabled = (Boolean) settings.get("setting_sppedviedo", false);
		updateSwitchIcon(audioButton, audioEnabled);
		updateSwitchIcon(videoButton, videoEnabled);
	}


	/**
	 * true selects close_speed_chat and false selects open_speed_chat.
	 */
	private void updateSwitchIcon(ImageView button, boolean result) {

		if (result) {
			button.setImageDrawable(getResources().getDrawable(R.drawable.close_speed_chat));
		} else {
			button.setImageDrawable(getResources().getDrawable(R.drawable.open_speed_chat));
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.topaddchat_back:
				finish();
			break;
			case R.id.open_spped_audiochat:
				// The flag flips now, but its icon changes only after the server confirms the
				// change.
				audioEnabled = !audioEnabled;
				saveSwitch(8, audioEnabled);
			break;
			case R.id.open_spped_videochat:
				videoEnabled = !videoEnabled;
				saveSwitch(9, videoEnabled);
			break;
		}
	}

	/**
	 * A failed request is ignored, so the tips view keeps whatever text it already had.
	 */
	private void loadTips(){
		HashMap<String, String> params = CommonUtils.getLoginParams();
		ApiClient.post(UrlConfig.buildApiUrl("/social/fast_chat/setting"), new RequestParams(params), new JsonResponseHandler(SpeedFastChatResponse.class) {
			@Override
			public void onSuccess(HttpBaseResponse response) {
				SpeedFastChatResponse speedFastChatResponse = (SpeedFastChatResponse)response;
				if(response.getResult() == 1 && speedFastChatResponse.getData() != null){
					tipsText.setText(speedFastChatResponse.getData().getTips());
				}
			}

			@Override
			public void onFailure(Throwable error) {

			}
		});
	}

	/**
	 * The status is inverted from the flag: when audio goes from false to true, this posts type 8
	 * with status 0.
	 */
	public void saveSwitch(final int type, final boolean result) {
		HashMap<String, String> params = CommonUtils.getLoginParams();
		params.put("type", type + "");
		if (result) {
			params.put("status", 0 + "");
		} else {
			params.put("status", 1 + "");
		}
		ApiClient.post(UrlConfig.buildApiUrl("/pushsetting/set"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
			@Override
			public void onSuccess(HttpBaseResponse response) {
				if (response.getResult() == 1) {
					// Saves the field's current value and redraws the icon that matches the type.
					if (type == 8) {
						settings.put("setting_sppedaudio", audioEnabled);
						updateSwitchIcon(audioButton, audioEnabled);
					} else if (type == 9) {
						settings.put("setting_sppedviedo", videoEnabled);
						updateSwitchIcon(videoButton, videoEnabled);
					}

				} else {
					restoreSwitch(type, result);
					CommonUtils.showToast(getApplicationContext(), response.getMsg());
				}
			}

			@Override
			public void onFailure(Throwable error) {
				// A failure puts the flag back to the state that was shown before the tap.
				restoreSwitch(type, result);
			}
		});
	}

	/**
	 * Sets the flag to the opposite of the value that was sent: for example, a failed true goes
	 * back to false. The icon was never changed, so it needs no update.
	 */
	private void restoreSwitch(int type, boolean result) {
		if (type == 8) {
			audioEnabled = !result;
		} else if (type == 9) {
			videoEnabled = !result;
		}
	}
}
