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
 * 我的回答: the user's answer to one profile question ("id", "answertitle", and the old
 * "answer" when editing); saving returns RESULT_OK so the caller reloads.
 */
public class MyAnswerActivity extends BaseActivity implements View.OnClickListener {
    private EditText answerInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screens_form);
        ((TextView) findViewById(R.id.top_title)).setText("我的回答");
        TextView save = (TextView) findViewById(R.id.top_right);
        save.setText("保存");
        save.setOnClickListener(this);
        findViewById(R.id.top_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.form_label)).setText(getIntent().getStringExtra("answertitle"));
        answerInput = (EditText) findViewById(R.id.form_input);
        String answer = getIntent().getStringExtra("answer");
        if (!TextUtils.isEmpty(answer)) {
            answerInput.setText(answer);
            answerInput.setSelection(answer.length());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_back) {
            finish();
        } else if (v.getId() == R.id.top_right) {
            save();
        }
    }

    private void save() {
        String answer = answerInput.getText().toString().trim();
        if (TextUtils.isEmpty(answer)) {
            CommonUtils.showToast(this, "请输入回答");
            return;
        }
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("query_id", String.valueOf(getIntent().getIntExtra("id", 0)));
        params.put("answer", answer);
        loading();
        ApiClient.post(UrlConfig.buildApiUrl("/account/set_answer"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissProgerssDialog();
                if (response.getResult() == 1) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    CommonUtils.showToast(MyAnswerActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                dismissProgerssDialog();
                CommonUtils.showToast(MyAnswerActivity.this, getString(R.string.fail_to_net));
            }
        });
    }
}
