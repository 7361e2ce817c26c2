package com.zenroro.club.sv.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.netease.nimlib.sdk.auth.AuthService;
import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.home.activity.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job A2: log in with phone and password from the login screen; an empty password, a wrong one
 * and an unknown phone show their messages, the right pair logs in to the IM and opens home.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginActivityTest {

    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    private static void submit(Activity phoneLogin, String expected) {
        phoneLogin.findViewById(R.id.phone_login_btn).performClick();
        AppDriver.until(() -> expected.equals(AppDriver.toast()));
        assertEquals(expected, AppDriver.toast());
    }

    @Test
    public void mistakesShowTheirMessagesThenTheRightPasswordOpensHome() {
        Activity login = AppDriver.launch();
        login.findViewById(R.id.login_btn).performClick();
        Activity phoneLogin = AppDriver.next();
        EditText phone = phoneLogin.findViewById(R.id.phone_login_phone);
        EditText password = phoneLogin.findViewById(R.id.phone_login_pwd);

        phone.setText("13800000004");
        submit(phoneLogin, "密码不能为空");
        password.setText("654321");
        submit(phoneLogin, "密码错误");
        phone.setText("13899999999");
        submit(phoneLogin, "该手机号未注册");
        assertFalse(phoneLogin.isFinishing());
        assertFalse(SessionInfo.getInstance().isLoggedIn());

        phone.setText("13800000004");
        password.setText("123456");
        phoneLogin.findViewById(R.id.phone_login_btn).performClick();
        assertTrue(AppDriver.next() instanceof HomeActivity);
        assertTrue(SessionInfo.getInstance().isLoggedIn());
        assertEquals(String.valueOf(SessionInfo.getInstance().getLevel()), AuthService.currentAccount());
    }
}
