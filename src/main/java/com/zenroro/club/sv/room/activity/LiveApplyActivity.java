/*
 * Shows three steps of a live-streaming application (real-name, video authentication,
 * FillinWechatQqActivity details) as buttons whose background, label and clickability come from a
 * status code per step. Initial codes arrive as intent extras. Tapping a pending step opens its
 * flow and sets pendingRefresh, so the next onResume posts to the anchor-check endpoint and
 * redraws all three buttons from the reply.
 */
package com.zenroro.club.sv.room.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.MySignGirlResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.my.activity.FillinWechatQqActivity;
import com.zenroro.club.sv.my.activity.RealnameActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.videoauth.api.VideoAuthHelper;
import com.strawberry.chat.R;

import java.util.HashMap;

public class LiveApplyActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private RelativeLayout backButton;

    private TextView realNameButton;
    private TextView videoAuthButton;
    private TextView wechatQqButton;

    /**
     * Set by any step tap and consumed by the next onResume, so exactly one status fetch follows
     * each return from a step screen; resuming without a tap fetches nothing.
     */
    private boolean pendingRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_apply);
        initViews();
        // Missing extras default to 0, which renders every step as an actionable button.
        int realName = getIntent().getIntExtra("realname", 0);
        int approve = getIntent().getIntExtra("approve", 0);
        int qq = getIntent().getIntExtra("qq", 0);
        updateStatus(realName, approve, qq);
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText("直播申请");
        backButton = (RelativeLayout) findViewById(R.id.top_back);
        backButton.setOnClickListener(this);
        realNameButton = (TextView) findViewById(R.id.live_apply_real_name_btn);
        videoAuthButton = (TextView) findViewById(R.id.live_apply_video_auth_btn);
        wechatQqButton = (TextView) findViewById(R.id.live_apply_wechat_qq_btn);
        realNameButton.setOnClickListener(this);
        videoAuthButton.setOnClickListener(this);
        wechatQqButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.live_apply_real_name_btn:
                pendingRefresh = true;
                Intent it = new Intent(this, RealnameActivity.class);
                startActivity(it);
                break;
            case R.id.live_apply_video_auth_btn:
                pendingRefresh = true;
                VideoAuthHelper.fetchAuthInfo(this);
                break;
            case R.id.live_apply_wechat_qq_btn:
                pendingRefresh = true;
                Intent itt = new Intent(this, FillinWechatQqActivity.class);
                startActivity(itt);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingRefresh) {
            // Cleared before the request, so further resumes while it is in flight do not start
            // another fetch.
            pendingRefresh = false;
            fetchStatus();
        }
    }

    private void fetchStatus() {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        ApiClient.post(UrlConfig.buildApiUrl("/live/anchor/check"),
                new RequestParams(params),
                new JsonResponseHandler(MySignGirlResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        MySignGirlResponse data = (MySignGirlResponse) response;
                        // Result 1 means success; realname, approve and qq feed the three buttons
                        // in the same order as the intent extras, while any other result only
                        // shows the server message.
                        if (response.getResult() == 1) {
                            updateStatus(data.getData().getRealname(), data.getData().getApprove(),
                                    data.getData().getQq());
                        } else {
                            CommonUtils.showToast(LiveApplyActivity.this, response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // On network failure the buttons keep their previous state.
                        CommonUtils.showToast(LiveApplyActivity.this, LiveApplyActivity.this.getString(R.string.fail_to_net));
                    }
                });
    }

    private void updateStatus(int realName, int videoAuth, int wechatQq) {
        // The type argument only chooses the label for status 0: types 0 and 1 get one label, type
        // 2 the other.
        setStatus(realNameButton, realName, 0);
        setStatus(videoAuthButton, videoAuth, 1);
        setStatus(wechatQqButton, wechatQq, 2);
    }

    private void setStatus(TextView button, int state, int type) {
        String text;
        // Status 2 and 1 both grey the button and remove its listener, differing only in label
        // text; status 0 makes it yellow and reattaches this activity as listener; any other value
        // leaves the button unchanged. Example: updateStatus(2, 0, 1) greys real-name, makes
        // video-auth tappable and greys the third button with the in-review label.
        if (state == 2) {
            button.setBackgroundResource(R.drawable.shape_gray_eaeaea);
            text = "已完成";
            button.setText(text);
            button.setOnClickListener(null);
        } else if (state == 1) {
            button.setBackgroundResource(R.drawable.shape_gray_eaeaea);
            text = "审核中";
            button.setText(text);
            button.setOnClickListener(null);
        } else if (state == 0) {
            button.setBackgroundResource(R.drawable.shape_ffeb45);
            if (type == 0 || type == 1) {
                text = "去认证";
            } else {
                text = "去填写";
            }
            button.setText(text);
            button.setOnClickListener(this);
        }
    }

}
