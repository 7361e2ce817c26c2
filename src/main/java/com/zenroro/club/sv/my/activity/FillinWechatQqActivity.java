package com.zenroro.club.sv.my.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.strawberry.chat.R;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.utils.CommonUtils;

import java.util.HashMap;

/**
 * 填写微信/QQ: the contact numbers an anchor or signed girl leaves for the staff ("wechat" and
 * "qq" extras fill them in); saving returns RESULT_OK.
 */
public class FillinWechatQqActivity extends BaseActivity implements View.OnClickListener {
    private EditText wechatInput;
    private EditText qqInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screens_form);
        ((TextView) findViewById(R.id.top_title)).setText("填写微信/QQ");
        TextView save = (TextView) findViewById(R.id.top_right);
        save.setText("提交");
        save.setOnClickListener(this);
        findViewById(R.id.top_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.form_label)).setText("请填写微信号和QQ号，方便工作人员联系你");
        wechatInput = (EditText) findViewById(R.id.form_input);
        qqInput = (EditText) findViewById(R.id.form_input2);
        wechatInput.setHint("微信号");
        qqInput.setHint("QQ号");
        qqInput.setVisibility(View.VISIBLE);
        wechatInput.setText(getIntent().getStringExtra("wechat"));
        qqInput.setText(getIntent().getStringExtra("qq"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_back) {
            finish();
        } else if (v.getId() == R.id.top_right) {
            submit();
        }
    }

    private void submit() {
        String wechat = wechatInput.getText().toString().trim();
        String qq = qqInput.getText().toString().trim();
        if (TextUtils.isEmpty(wechat) && TextUtils.isEmpty(qq)) {
            CommonUtils.showToast(this, "请填写微信号或QQ号");
            return;
        }
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("wechat", wechat);
        params.put("qq", qq);
        loading();
        ApiClient.post(UrlConfig.buildApiUrl("/account/set_contact"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissProgerssDialog();
                CommonUtils.showToast(FillinWechatQqActivity.this, response.getMsg());
                if (response.getResult() == 1) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                dismissProgerssDialog();
                CommonUtils.showToast(FillinWechatQqActivity.this, getString(R.string.fail_to_net));
            }
        });
    }
}
