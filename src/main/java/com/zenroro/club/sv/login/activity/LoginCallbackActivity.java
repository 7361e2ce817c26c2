package com.zenroro.club.sv.login.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.login.account.LoginManager;

import java.lang.ref.WeakReference;

/**
 * A login or register form (phone and password) that hands itself to LoginManager as its callback:
 * progress shows here, and the next screen replaces the whole login flow.
 */
public abstract class LoginCallbackActivity extends BaseActivity implements LoginManager.LoginCallback {
    protected EditText phoneInput;
    protected EditText passwordInput;

    /** Shows the form's layout and finds its phone and password inputs; the top bar's back closes the form. */
    protected void setForm(int layoutResId, String title, int phoneInputId, int passwordInputId) {
        setContentView(layoutResId);
        phoneInput = (EditText) findViewById(phoneInputId);
        passwordInput = (EditText) findViewById(passwordInputId);
        ((TextView) findViewById(R.id.top_title)).setText(title);
        findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        LoginManager.getInstance().setCallback2(null);
        super.onDestroy();
    }

    @Override
    public void launchIntent(Intent intent) {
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
