package com.zenroro.club.sv.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.login.account.LoginManager;
import com.zenroro.club.sv.utils.CommonUtils;

import java.lang.ref.WeakReference;

/** 手机号登录: phone and password go through LoginManager, which opens the home screen. */
public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener, LoginManager.LoginCallback {
    private EditText phoneInput;
    private EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        ((TextView) findViewById(R.id.top_title)).setText("手机号登录");
        phoneInput = (EditText) findViewById(R.id.phone_login_phone);
        passwordInput = (EditText) findViewById(R.id.phone_login_pwd);
        findViewById(R.id.top_back).setOnClickListener(this);
        findViewById(R.id.phone_login_btn).setOnClickListener(this);
        findViewById(R.id.phone_login_forget).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.phone_login_forget:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            case R.id.phone_login_btn:
                login();
                break;
            default:
                break;
        }
    }

    private void login() {
        String phone = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (!CommonUtils.isPhoneNumber(phone)) {
            CommonUtils.showToast(this, "请输入正确手机号");
        } else if (TextUtils.isEmpty(password)) {
            CommonUtils.showToast(this, "密码不能为空");
        } else {
            CommonUtils.toggleKeyboard(false, this, passwordInput);
            LoginManager.getInstance().loginByPhone(this, phone, password);
        }
    }

    @Override
    protected void onDestroy() {
        LoginManager.getInstance().setCallback2(null);
        super.onDestroy();
    }

    @Override
    public void launchIntent(Intent intent) {
        // The next screen replaces the whole login flow.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void showLoading() {
        loading();
    }

    @Override
    public void hideLoading() {
        dismissProgerssDialog();
    }

    @Override
    public void onRegistrationComplete() {
        finish();
    }

    @Override
    public void onLoginComplete() {
        dismissProgerssDialog();
        finish();
    }

    @Override
    public WeakReference<Context> getContextRef() {
        return new WeakReference<Context>(this);
    }
}
