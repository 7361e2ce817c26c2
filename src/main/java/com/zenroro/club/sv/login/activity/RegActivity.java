package com.zenroro.club.sv.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.strawberry.chat.R;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.login.account.LoginManager;
import com.zenroro.club.sv.utils.CommonUtils;

import java.util.HashMap;

/**
 * 注册: an SMS code for the phone, then code and password go through LoginManager, which opens
 * PerfectDataActivity for a new account.
 */
public class RegActivity extends LoginCallbackActivity implements View.OnClickListener {
    private EditText codeInput;
    private TextView codeButton;
    private boolean sendingCode;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setForm(R.layout.activity_reg, "注册", R.id.reg_phone, R.id.reg_pwd);
        codeInput = (EditText) findViewById(R.id.reg_code);
        codeButton = (TextView) findViewById(R.id.reg_code_btn);
        codeButton.setOnClickListener(this);
        findViewById(R.id.reg_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_code_btn:
                if (!sendingCode && checkPhone()) {
                    sendCode();
                }
                break;
            case R.id.reg_btn:
                register();
                break;
            default:
                break;
        }
    }

    private boolean checkPhone() {
        if (!CommonUtils.isPhoneNumber(phoneInput.getText().toString().trim())) {
            CommonUtils.showToast(this, "请输入正确手机号");
            return false;
        }
        return true;
    }

    private void sendCode() {
        sendingCode = true;
        String phone = phoneInput.getText().toString().trim();
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("phone", phone);
        maps.put("code_type", "1");
        maps.put("device_id", CommonUtils.sha1(phone + "DEVICE_ID_SALT_PLACEHOLDER"));
        ApiClient.post(UrlConfig.buildApiUrl("/passport/phone_code"), new RequestParams(maps),
                new JsonResponseHandler(HttpBaseResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            startCountDown();
                        } else {
                            sendingCode = false;
                            CommonUtils.showToast(getApplicationContext(), response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        sendingCode = false;
                        CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
                    }
                });
    }

    private void startCountDown() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    codeButton.setText(millisUntilFinished / 1000 + "秒");
                }

                @Override
                public void onFinish() {
                    sendingCode = false;
                    codeButton.setText(getString(R.string.reg_phone_code_tips_time));
                }
            };
        }
        countDownTimer.start();
    }

    private void register() {
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (!checkPhone()) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            CommonUtils.showToast(this, "请输入验证码");
        } else if (password.length() < 4 || password.length() > 16 || !password.matches("^[A-Za-z0-9]+$")) {
            CommonUtils.showToast(this, "密码为4-16位数字、字母");
        } else {
            LoginManager.getInstance().loginByPhoneRegister(this, phone, password, code);
        }
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
