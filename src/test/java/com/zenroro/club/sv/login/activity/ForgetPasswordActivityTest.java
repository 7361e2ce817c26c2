package com.zenroro.club.sv.login.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.home.activity.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

/** Job A4: a forgotten password is reset with an SMS code; the new one logs in. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void s() throws Exception {
        server = AppDriver.server();
    }

    @Test
    public void resetWithCodeThenLogInWithNewPassword() throws Exception {
        String phone = AppDriver.newPhone();
        AppDriver.newUser(phone, "old123");
        Activity login = AppDriver.launch();
        login.findViewById(R.id.login_btn).performClick();
        Activity phoneLogin = AppDriver.next();
        phoneLogin.findViewById(R.id.phone_login_forget).performClick();
        Activity forget = AppDriver.next();

        ((EditText) forget.findViewById(R.id.forget_pwd_phone)).setText(phone);
        forget.findViewById(R.id.forget_pwd_verification_code_tips).performClick();
        AppDriver.until(() -> forget.findViewById(R.id.forget_pwd_verification_code_tips_time).getVisibility() == android.view.View.VISIBLE);
        EditText code = forget.findViewById(R.id.forget_pwd_verification_code);
        ((EditText) forget.findViewById(R.id.forget_pwd)).setText("new456");
        ((EditText) forget.findViewById(R.id.forget_pwd_two)).setText("new457");
        code.setText(server.getState().getLastCode(phone));
        forget.findViewById(R.id.forget_pwd_btn).performClick();
        assertTrue(AppDriver.dialog().contains("两次密码输入不相同"));

        ((EditText) forget.findViewById(R.id.forget_pwd_two)).setText("new456");
        code.setText(code.getText().toString().equals("000000") ? "111111" : "000000");
        forget.findViewById(R.id.forget_pwd_btn).performClick();
        AppDriver.until(() -> AppDriver.dialog().contains("验证码错误"));
        assertTrue(AppDriver.dialog().contains("验证码错误"));

        code.setText(server.getState().getLastCode(phone));
        forget.findViewById(R.id.forget_pwd_btn).performClick();
        AppDriver.until(() -> AppDriver.dialog().contains(forget.getString(R.string.update_pwd_success)));
        assertTrue(AppDriver.dialog().contains(forget.getString(R.string.update_pwd_success)));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        assertTrue(forget.isFinishing());

        ((EditText) phoneLogin.findViewById(R.id.phone_login_phone)).setText(phone);
        ((EditText) phoneLogin.findViewById(R.id.phone_login_pwd)).setText("new456");
        phoneLogin.findViewById(R.id.phone_login_btn).performClick();
        assertTrue(AppDriver.next() instanceof HomeActivity);
    }
}
