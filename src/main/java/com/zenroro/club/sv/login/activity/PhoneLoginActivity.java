package com.zenroro.club.sv.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.strawberry.chat.R;
import com.zenroro.club.sv.login.account.LoginManager;
import com.zenroro.club.sv.utils.CommonUtils;

/** 手机号登录: phone and password go through LoginManager, which opens the home screen. */
public class PhoneLoginActivity extends LoginCallbackActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setForm(R.layout.activity_phone_login, "手机号登录", R.id.phone_login_phone, R.id.phone_login_pwd);
        findViewById(R.id.phone_login_btn).setOnClickListener(this);
        findViewById(R.id.phone_login_forget).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
}
