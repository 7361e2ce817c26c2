/*
 * Shows one switch for push setting type 5 and keeps it in step with the server and with the
 * "setting_popularize" preference. onCreate loads the saved value, default true, and draws the
 * matching icon. A tap flips the field at once, redraws, and posts the new value. Only a reply
 * with result 1 stores the value locally, while a failed request can roll the switch back.
 */
package com.zenroro.club.sv.settings.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.my.view.MyItemLayout;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.HashMap;

public class YsSettingsActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mBackContainer;
    private TextView mTitleText;
    private MyItemLayout mPopularizeItem;
    private boolean isPopularizeChecked = true;
    private SharedPrefs mSharedPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ys_settings_layout);
        // This must be set before initData, which reads from it.
        mSharedPrefs = SharedPrefs.getInstance(this, "file_settings");
        initViews();
        initListeners();
        initData();
    }

    private void initViews() {
        mTitleText = (TextView) findViewById(R.id.top_title);
        mBackContainer = (RelativeLayout) findViewById(R.id.top_back);
        mTitleText.setText(getString(R.string.settings_ys_set));

        mPopularizeItem = (MyItemLayout) findViewById(R.id.settings_campaign);
    }

    private void initListeners() {
        // Only the item's right image takes taps; they reach onToggleClick through
        // YsSettingsToggleClickListener.
        mPopularizeItem.setRightImgClick(YsSettingsToggleClickListener.create(this));
        mBackContainer.setOnClickListener(this);
    }

    /**
     * The UI changes before the server answers. For example, with true stored, a tap gives false,
     * shows the off icon and sends status "1".
     */
    final void onToggleClick(View v) {
        isPopularizeChecked = !isPopularizeChecked;
        updateSwitchIcon(mPopularizeItem, isPopularizeChecked);
        updatePushSetting(5, isPopularizeChecked);
    }

    private void initData() {
        // The cast assumes any stored value is a Boolean. With no entry, the default true is used.
        isPopularizeChecked = (Boolean) mSharedPrefs.get("setting_popularize", true);
        updateSwitchIcon(mPopularizeItem, isPopularizeChecked);
    }

    private void updateSwitchIcon(MyItemLayout item, boolean enabled) {
        if (enabled) {
            item.setRightImg(getResources().getDrawable(R.drawable.on));
        } else {
            item.setRightImg(getResources().getDrawable(R.drawable.off));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * type picks which push setting the server changes. Only type 5 has local effects in the
     * callbacks below.
     */
    public void updatePushSetting(final int type, final boolean status) {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("type", type + "");
        // an enabled setting is sent as status "0", a disabled one as "1"
        if (status) {
            params.put("status", "0");
        } else {
            params.put("status", "1");
        }

        ApiClient.post(UrlConfig.buildApiUrl("/pushsetting/set"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse res) {
                // Any other result changes nothing here, so both the preference and the switch
                // stay as they are.
                if (res.getResult() == 1) {
                    if (type == 5) {
                        // Saves the status that was sent with this request.
                        mSharedPrefs.put("setting_popularize", status);
                    }
                }
            }

            // A failed request saves nothing; the switch is flipped back unless toggled again since.
            @Override
            public void onFailure(Throwable e) {
                // Example: a tap to false sends false. If a second tap has already set true, the
                // field no longer equals status and nothing is rolled back.
                if (type == 5 && isPopularizeChecked == status) {
                    isPopularizeChecked = !status;
                    updateSwitchIcon(mPopularizeItem, isPopularizeChecked);
                }
            }
        });
    }
}
