/*
 * Presents the login entry screen with phone-login, registration and WeChat buttons, and serves as
 * LoginManager's callback for loading indicators, launching intents and completion. onCreate
 * inflates the layout and wires the buttons to onClick. When LoginManager reports the alternate
 * channel, it connects to Huawei HMS (skipped once isFirstCheck is true) and asks HMS for an
 * update check. A "msg_tips" extra, if present, is shown as a toast. Back tears down every
 * activity and the process instead of returning anywhere.
 */
package com.zenroro.club.sv.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.zenroro.club.sv.ActivityStack;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.login.account.LoginManager;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.lang.ref.WeakReference;

/** 登录 */
public class LoginActivity extends BaseActivity implements View.OnClickListener , LoginManager.LoginCallback {

    //
    // Data members
    //
    private View loginButton;
    private View regButton;
    private View wechatButton;


    //
    // Activity lifecycle
    //

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();

        // HMS work happens only on the alternate channel; checkUpdate runs there even when the
        // connect step is skipped.
        if(LoginManager.getInstance().isAlternateChannel()){
            if(!LoginManager.getInstance().isFirstCheck()) {
                AppLogger.getInstance().log("sym_huawei","HMS connect start");
                HMSAgent.connect(this, new ConnectHandler() {
                    @Override
                    public void onConnect(int rst) {
                        // Only logs the connect result code; nothing here waits on it.
                        AppLogger.getInstance().log("sym_huawei", "HMS connect end:" + rst);
                    }
                });
            }

            HMSAgent.checkUpdate(this);
        }

        // Callers can pass a message to show on arrival; a missing or empty extra shows nothing.
        String msgStr = getIntent().getStringExtra("msg_tips");
        if(!TextUtils.isEmpty(msgStr)){
            CommonUtils.showToast(this, msgStr);
        }
    }


    public void initViews() {
        loginButton = findViewById(R.id.login_btn);
        regButton = findViewById(R.id.login_reg);
        wechatButton = findViewById(R.id.login_wechat);

        loginButton.setOnClickListener(this);
        regButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
    }


    @Override
    public void onBackPressed() {
        // Finishes every activity tracked by ActivityStack, then kills this process, so leaving
        // the login screen exits the app entirely.
        ActivityStack.finishAllActivities();
        finish();
        Process.killProcess(Process.myPid());
    }


    @Override
    public void onClick(View v) {

        // Phone login and registration open their own screens, while WeChat login is handed to
        // LoginManager with this activity passed in.
        switch (v.getId()) {

            case R.id.login_btn:
                startActivity(new Intent(this, PhoneLoginActivity.class));
                break;

            case R.id.login_wechat:
                LoginManager.getInstance().loginByWechat(this);
                break;

            case R.id.login_reg:
                startActivity(new Intent(this, RegActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        LoginManager.getInstance().setCallback2(null);
        super.onDestroy();
    }

    // LoginCallback interface methods

    @Override
    public void onRegistrationComplete() {
        finish();
    }

    @Override
    public void onLoginComplete() {
        // Uses this activity as the boundary for ActivityStack's pop.
        ActivityStack.popActivitiesUntil(this);
    }

    @Override
    public WeakReference<Context> getContextRef() {
        // Returns a fresh weak reference on each call, so holding it does not keep the activity
        // alive.
        return new WeakReference<Context>(this);
    }

    @Override
    public void launchIntent(Intent intent) {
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
}
