/*
 * Lets the user link a phone number to the account in two steps: request an SMS code for the typed
 * number, then send number, code and password to the server. A code request that the server
 * accepts hides the tip view and starts a 60-second countdown on the time view. The codeSending
 * flag is shared by the click handler, both request callbacks and the timer, and blocks new code
 * requests from the moment one is sent until the server rejects it, the network call fails or the
 * countdown ends. A successful bind sets the activity result and the session status, then closes
 * the screen.
 */
package com.zenroro.club.sv.login.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.login.account.LoginManager;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.analytics.AnalyticsHelper;
import com.strawberry.chat.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BindPhoneActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        TextView.OnEditorActionListener {
    private final AppLogger logger = AppLogger.getInstance();

    private TextView titleView;
    private RelativeLayout backView;

    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText pwdEdit;
    private TextView codeTipsView, codeTimeView;
    private ImageView showPwdView;

    private TextView bindView;

    private Resources resources;

    /**
     * Set to true just before the code request goes out. It goes back to false only on a server
     * rejection, a network failure or the countdown's end, so it stays true for the whole 60
     * seconds after an accepted request.
     */
    private boolean codeSending;// 发送验证码标示，用于防止多次发送验证码

    /**
     * Created on the first accepted code request and reused for later ones. It is cancelled in
     * onDestroy.
     */
    private PhoneCodeTimer countDownTimer;

    /**
     * Flipped on each tap of the eye icon; it starts false, so the first tap shows the password.
     */
    private boolean pwdVisible = false; // 密码是否可见

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);

        resources = getResources();
        initViews();
        initListeners();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.top_title);
        backView = (RelativeLayout) findViewById(R.id.top_back);
        phoneEdit = (EditText) findViewById(R.id.bind_phone);
        codeEdit = (EditText) findViewById(R.id.bind_verification_code);
        pwdEdit = (EditText) findViewById(R.id.bind_pwd);
        codeTipsView = (TextView) findViewById(R.id.bind_verification_code_tips);
        codeTimeView = (TextView) findViewById(R.id.bind_verification_code_tips_time);
        showPwdView = (ImageView) findViewById(R.id.bind_show_pwd);
        bindView = (TextView) findViewById(R.id.bind_btn);
        // Only the password field gets the editor listener, so the keyboard's action submits the
        // form only from that field.
        pwdEdit.setOnEditorActionListener(this);
    }

    private void initListeners() {
        titleView.setText("绑定手机");
        backView.setOnClickListener(this);

        showPwdView.setOnClickListener(this);
        bindView.setOnClickListener(this);
        codeTipsView.setOnClickListener(this);
        codeTimeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.bind_verification_code_tips:
            case R.id.bind_verification_code_tips_time:// 获取验证码
                // Taps on either code view are ignored while a request or countdown is running, so
                // one number gets one code per cycle.
                if (codeSending) {
                    return;
                }
                requestCodeIfValid();
                break;
            case R.id.bind_show_pwd:// 显示、隐藏密码
                togglePasswordVisibility();
                break;
            case R.id.bind_btn:
                // A network type of -1 is treated as no connection: a toast is shown and no
                // validation or request takes place.
                if (NetworkUtils.getNetworkType(BindPhoneActivity.this) == -1) {
                    CommonUtils.showToast(getApplicationContext(), "没有网络连接,请检查你的网络环境");
                    return;
                }
                submitBind();
                break;

            default:
                break;
        }
    }


    private void requestCodeIfValid() {
        if (checkPhone()) {
            sendVerificationCode();
        }
    }

    private void togglePasswordVisibility() {
        pwdVisible = !pwdVisible;
        if (pwdVisible) {
            pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showPwdView.setImageDrawable(resources.getDrawable(R.drawable.reg_show_pwd));
        } else {
            // A fresh masking transformation is made on every hide rather than the platform's
            // shared password instance.
            pwdEdit.setTransformationMethod(new PasswordMaskTransformation());
            showPwdView.setImageDrawable(resources.getDrawable(R.drawable.reg_hide_pwd));
        }
        // Moves the cursor to the end of the text; for an 8-character password the selection
        // becomes 8, so typing continues after the last character.
        pwdEdit.setSelection(pwdEdit.getText().toString().length());
    }


    private boolean checkPhone() {
        boolean success = false;
        String phone = phoneEdit.getText().toString();
        // Empty input is checked first, so isPhoneNumber is only called with a non-empty string;
        // both failures show the same toast.
        if (TextUtils.isEmpty(phone)) {
            CommonUtils.showToast(getApplicationContext(), "请输入正确手机号");
        } else if (!CommonUtils.isPhoneNumber(phone)) {
            CommonUtils.showToast(getApplicationContext(), "请输入正确手机号");
        } else {
            success = true;
        }
        return success;
    }


    public boolean checkCode() {
        boolean success = false;
        String code = codeEdit.getText().toString();
        if (TextUtils.isEmpty(code)) {
            CommonUtils.showToast(getApplicationContext(), "请输入验证码");
        } else if (code.length() != 6) {
            CommonUtils.showToast(getApplicationContext(), "请输入正确的验证码");
        } else {
            success = true;
        }
        return success;
    }

    public boolean checkPassword() {
        boolean success = false;
        String pwd = pwdEdit.getText().toString();
        // Accepts only ASCII letters and digits, from 4 to 16 characters: "abc" fails on length,
        // "abcd!" fails on the pattern, "abc123" passes.
        Pattern pattern = Pattern.compile("^[A-Za-z0-9]+$");
        Matcher matcher = pattern.matcher(pwd);
        if (TextUtils.isEmpty(pwd)) {
            CommonUtils.showToast(getApplicationContext(), "密码不能为空");
        } else if (pwd.length() < 4 || pwd.length() > 16) {
            CommonUtils.showToast(getApplicationContext(), "密码长度有误");
        } else if (!matcher.matches()) {
            CommonUtils.showToast(getApplicationContext(), "密码格式有误，只能为数字、字母");
        } else {
            success = true;
        }
        return success;
    }

    private void submitBind() {
        // Checks run in the order phone, code, password; the first failure shows only its own
        // toast and nothing is sent.
        if (!checkPhone()) {
            return;
        }
        if (!checkCode()) {
            return;
        }
        if (!checkPassword()) {
            return;
        }
        // The values are read again from the fields, so the request carries exactly what was just
        // validated.
        bindPhone(phoneEdit.getText().toString(), pwdEdit.getText().toString(), codeEdit.getText().toString());
    }

    private void bindPhone(String phone, String password, String code) {
        loading();
        // Starts from the shared login parameters. HashMap.put replaces any existing phone,
        // password or code key with the values typed here.
        HashMap<String, String> paramsMap = CommonUtils.getLoginParams();
        paramsMap.put("phone", phone);
        paramsMap.put("password", password);
        paramsMap.put("code", code);
        RequestParams xParams = new RequestParams(paramsMap);
        ApiClient.post(UrlConfig.buildApiUrl("/passport/bind_phone"), xParams, new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Both callbacks call dismissProgerssDialog, so it runs on success and on failure
                // alike.
                BindPhoneActivity.this.dismissProgerssDialog();
                // The server message is shown whatever the result; only result 1 closes the
                // screen.
                CommonUtils.showToast(BindPhoneActivity.this, response.getMsg());
                if (response.getResult() == 1) {
                    // -1 is Activity.RESULT_OK, and the session status is set to 1 before the
                    // screen closes.
                    BindPhoneActivity.this.setResult(-1);
                    SessionInfo.getInstance().setStatus(1);
                    BindPhoneActivity.this.finish();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                BindPhoneActivity.this.dismissProgerssDialog();
                CommonUtils.showToast(BindPhoneActivity.this, getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * 发送短信验证码
     */
    private void sendVerificationCode() {
        // Raised before the request rather than in its callback, so a second tap while the request
        // is in flight is already ignored.
        codeSending = true;

        String phone = phoneEdit.getText().toString();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("code_type", "1");
        // The device id is the SHA-1 hash of the phone number joined to a fixed suffix, so the
        // same number always gives the same id.
        params.put("device_id", CommonUtils.sha1(phone + "YOUR_DEVICE_ID_SALT"));

        ApiClient.post(
                UrlConfig.buildApiUrl("/passport/phone_code"),
                new RequestParams(params),
                new JsonResponseHandler(HttpBaseResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        // On result 1 the tip view is hidden and the time view takes its place to
                        // show the countdown.
                        if (response.getResult() == 1) {
                            codeTipsView.setVisibility(View.INVISIBLE);
                            codeTimeView.setVisibility(View.VISIBLE);
                            if (countDownTimer == null) {
                                String tipText = resources.getString(R.string.reg_phone_code_tips_time);
                                // 1000 * 60 is 60,000 ms in total, with a tick every 1,000 ms.
                                countDownTimer = new PhoneCodeTimer(tipText, 1000 * 60, 1000);
                            }
                            // The time view stops taking taps during the countdown; onFinish makes
                            // it clickable again.
                            codeTimeView.setClickable(false);
                            countDownTimer.start();
                        } else {
                            // A rejected request clears the flag at once, so the user can correct
                            // the number and try again without waiting.
                            codeSending = false;
                            CommonUtils.showToast(getApplicationContext(), response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        codeSending = false;
                        CommonUtils.showToast(getApplicationContext(), getString(
                                R.string.fail_to_net));
                    }
                });
    }

    class PhoneCodeTimer extends CountDownTimer {
        private String tipText;

        public PhoneCodeTimer(String tipText, long millisInFuture,
                              long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.tipText = tipText;
        }


        @Override
        public void onFinish() {
            // Clears the flag and restores the tip text, so the time view now works as the resend
            // button.
            codeSending = false;
            codeTimeView.setClickable(true);
            codeTimeView.setText(tipText);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder: 59,400 ms left shows "59秒", and 900 ms shows
            // "0秒".
            codeTimeView.setText(millisUntilFinished / 1000 + "秒");
        }
    }


    /**
     * These three TextWatcher methods are empty, so text changes cause no action here.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        logger.debug("keyEvent.getAction(): " + event);
        // A null event from the send action submits directly; any other null event returns false
        // and leaves the action to the system. A non-null event is
        // consumed on both down and up, but submits only on ACTION_UP, so one key press binds
        // once.
        if (event != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                    case EditorInfo.IME_NULL:
                        CommonUtils.toggleKeyboard(false, BindPhoneActivity.this, pwdEdit);
                        submitBind();
                        break;
                    default:
                        break;
                }
            }
            return true;
        }
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            CommonUtils.toggleKeyboard(false, BindPhoneActivity.this, pwdEdit);
            submitBind();
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are reported in onResume and onPause under the same page name, so
        // each visible period is counted as one page view.
        AnalyticsHelper.onPageStart(BindPhoneActivity.this, "RegPage");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.onPageEnd(BindPhoneActivity.this, "RegPage");
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops later ticks from writing to the views of a destroyed
        // activity. The LoginManager callback is also set to null here.
        dismissProgerssDialog();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        LoginManager.getInstance().setCallback2((LoginManager.LoginCallback) null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The back key only finishes and sets no result, so the caller gets the default
        // RESULT_CANCELED unless a bind already succeeded.
        this.finish();
        return;
    }

    /**
     * Hides the password by showing every character as '*'.
     */
    public class PasswordMaskTransformation extends PasswordTransformationMethod {

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            // A new wrapper is made on each call around the field's current text.
            return new MaskedCharSequence(source);
        }

        /**
         * Reads its length from the wrapped source each time, so the masked text always has as
         * many characters as the password.
         */
        private class MaskedCharSequence implements CharSequence {
            private CharSequence source;

            public MaskedCharSequence(CharSequence source) {
                this.source = source;
            }

            @Override
            public char charAt(int index) {
                // Returns '*' for every index, so "abc" is shown as "***".
                return '*';
            }

            @Override
            public int length() {
                return source.length();
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return source.subSequence(start, end);
            }
        }
    }


}
