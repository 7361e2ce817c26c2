/*
 * Shows four on/off switches for invitation, night-time and prevent settings. Their last saved
 * values come from the file_settings preferences. A tap flips the field and its icon at once and
 * sends the change to the push-setting endpoint. The new value is written to preferences only when
 * the server returns result 1, so a failed request leaves the screen and the stored value out of
 * step until the next launch. A SessionInfo coins value of 2 hides the prevent switch and changes
 * the titles and tip text. The approval state is fetched separately into approved.
 */
package com.zenroro.club.sv.my.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.GetAuthInfoResponse;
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

/**
 * 防骚扰设置
 */
public class ConversationActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private RelativeLayout backLayout;
    private MyItemLayout audioInviteItem;
    private MyItemLayout videoInviteItem;
    private LinearLayout nightLayout;
    private TextView nightTips;
    private MyItemLayout nightItem;
    /**
     * Set from /live/approve/get: state 1 gives true, and any other state gives false.
     */
    private boolean approved;
    private boolean speedAudio;
    private boolean speedVideo;
    private boolean imDndNight;
    private MyItemLayout preventItem;
    private TextView preventTips;
    private boolean prevent;

    /**
     * Holds the four switch values under the setting_ keys that loadSettings reads and pushSetting
     * writes.
     */
    private SharedPrefs settingsPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_converstion_layout);
        settingsPrefs = SharedPrefs.getInstance(this, "file_settings");
        initViews();
        initListeners();
        loadSettings();
        loadApproveStatus();
        // Only a coins value of exactly 2 takes this branch; every other value shows the prevent
        // switch and its tips.
        if (SessionInfo.getInstance().getCoins() == 2) {
            preventItem.setVisibility(View.GONE);
            preventTips.setVisibility(View.GONE);
            audioInviteItem.setTextTitle("接收陌生学长语音邀请");
            videoInviteItem.setTextTitle("接收陌生学长视频邀请");
            nightTips.setText("开启后，每天23:00~8:00，收到学长语音/视频邀请，都不会响铃提醒。");
        } else {
            preventItem.setVisibility(View.VISIBLE);
            preventTips.setVisibility(View.VISIBLE);
            audioInviteItem.setTextTitle("接收陌生学妹语音邀请");
            videoInviteItem.setTextTitle("接收陌生学妹视频邀请");
            nightTips.setText("开启后，每天23:00~8:00，收到学妹语音/视频邀请，都不会响铃提醒。");
        }
    }

    private void initListeners() {
        // Each item's right image is the tap target; each handler flips one field and sends one
        // type code.
        audioInviteItem.setRightImgClick(view -> onAudioInviteClick(view));
        videoInviteItem.setRightImgClick(view -> onVideoInviteClick(view));
        nightItem.setRightImgClick(view -> onNightClick(view));
        preventItem.setRightImgClick(view -> onPreventClick(view));
    }

    final void onAudioInviteClick(View view) {
        // The field is flipped before the request because the success callback stores the field,
        // not the value that was sent.
        speedAudio = !speedAudio;
        pushSetting(8, speedAudio);
        updateSwitch(audioInviteItem, speedAudio);
    }

    final void onVideoInviteClick(View view) {
        speedVideo = !speedVideo;
        pushSetting(9, speedVideo);
        updateSwitch(videoInviteItem, speedVideo);
    }

    final void onNightClick(View view) {
        imDndNight = !imDndNight;
        pushSetting(14, imDndNight);
        updateSwitch(nightItem, imDndNight);
    }

    final void onPreventClick(View view) {
        prevent = !prevent;
        pushSetting(7, prevent);
        updateSwitch(preventItem, prevent);
    }

    //加载推送设置
    private void loadSettings() {
        // Each value defaults to false when nothing has been stored yet.
        speedAudio = (Boolean) settingsPrefs.get("setting_sppedaudio", false);
        speedVideo = (Boolean) settingsPrefs.get("setting_sppedviedo", false);
        imDndNight = (Boolean) settingsPrefs.get("setting_imdnd_night", false);
        prevent = (Boolean) settingsPrefs.get("setting_prevent", false);
        updateSwitch(audioInviteItem, speedAudio);
        updateSwitch(videoInviteItem, speedVideo);
        updateSwitch(nightItem, imDndNight);
        updateSwitch(preventItem, prevent);
    }

    /**
     * Changes only the on or off drawable; preferences are written in pushSetting's callback.
     */
    private void updateSwitch(MyItemLayout layout, boolean value) {
        if (value) {
            layout.setRightImg(getResources().getDrawable(R.drawable.on));
        } else {
            layout.setRightImg(getResources().getDrawable(R.drawable.off));
        }
    }


    public void initViews() {
        titleText = (TextView) findViewById(R.id.top_title);
        backLayout = (RelativeLayout) findViewById(R.id.top_back);
        titleText.setText("防骚扰");
        backLayout.setOnClickListener(this);

        audioInviteItem = (MyItemLayout) findViewById(R.id.settings_Strangeseniors_au);
        videoInviteItem = (MyItemLayout) findViewById(R.id.settings_Strangeseniors_vu);

        nightLayout = (LinearLayout) findViewById(R.id.settings_night_layout);
        nightTips = (TextView) findViewById(R.id.settings_night_tips);
        nightItem = (MyItemLayout) findViewById(R.id.settings_night);
        preventItem = (MyItemLayout) findViewById(R.id.settings_prevent);
        preventTips = (TextView) findViewById(R.id.settings_prevent_tips);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
        }
    }

    /**
     * true is sent as status 0 and false as status 1. The type code decides which field is saved
     * on success: 8 audio, 9 video, 14 night, 7 prevent; any other code is sent but nothing is
     * stored.
     */
    public void pushSetting(final int type, final boolean value) {
        HashMap<String, String> map = CommonUtils.getLoginParams();
        map.put("type", "" + type);
        if (value) {
            map.put("status", "0");
        } else {
            map.put("status", "1");
        }
        ApiClient.post(UrlConfig.buildApiUrl("/pushsetting/set"), new RequestParams(map), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    if (type == 8) {
                        // The field is read when the reply arrives, so after two quick taps each
                        // reply stores whatever the field holds at that moment.
                        settingsPrefs.put("setting_sppedaudio", speedAudio);
                    } else if (type == 9) {
                        settingsPrefs.put("setting_sppedviedo", speedVideo);
                    } else if (type == 14) {
                        settingsPrefs.put("setting_imdnd_night", imDndNight);
                    } else if (type == 7) {
                        settingsPrefs.put("setting_prevent", prevent);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // On failure the request is not sent again.
                super.onFailure(error);
            }
        });
    }

    private void loadApproveStatus() {
        HashMap<String, String> map = CommonUtils.getLoginParams();
        ApiClient.post(UrlConfig.buildApiUrl("/live/approve/get"), new RequestParams(map), new JsonResponseHandler(GetAuthInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                GetAuthInfoResponse getAuthInfoResponse = (GetAuthInfoResponse) response;
                // A non-1 result or missing data shows the server message as a toast, and approved
                // keeps its previous value.
                if (response != null && response.getResult() == 1 && getAuthInfoResponse.getData() != null) {
                    if (getAuthInfoResponse.getData().getState() != 1) {
                        approved = false;
                    } else {
                        approved = true;
                    }
                } else {
                    CommonUtils.showToast(ConversationActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
            }
        });
    }
}
