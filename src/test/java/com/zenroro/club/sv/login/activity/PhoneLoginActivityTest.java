package com.zenroro.club.sv.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.home.activity.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job A2: log in with phone and password. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginActivityTest {

    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    @Test
    public void rightPasswordLogsInAndOpensHome() {
        Activity home = AppDriver.login("13800000004", "123456");
        assertTrue(home instanceof HomeActivity);
        assertTrue(SessionInfo.getInstance().isLoggedIn());
    }

    @Test
    public void wrongInputShowsItsMessageAndStays() {
        Activity login = AppDriver.launch();
        login.findViewById(R.id.login_btn).performClick();
        Activity phoneLogin = AppDriver.next();
        EditText phone = phoneLogin.findViewById(R.id.phone_login_phone);
        EditText password = phoneLogin.findViewById(R.id.phone_login_pwd);

        phone.setText("13800000004");
        phoneLogin.findViewById(R.id.phone_login_btn).performClick();
        assertEquals("密码不能为空", AppDriver.toast());

        password.setText("654321");
        phoneLogin.findViewById(R.id.phone_login_btn).performClick();
        AppDriver.until(() -> "密码错误".equals(AppDriver.toast()));
        assertEquals("密码错误", AppDriver.toast());

        phone.setText("13899999999");
        phoneLogin.findViewById(R.id.phone_login_btn).performClick();
        AppDriver.until(() -> "该手机号未注册".equals(AppDriver.toast()));
        assertEquals("该手机号未注册", AppDriver.toast());
        assertFalse(phoneLogin.isFinishing());
        assertFalse(SessionInfo.getInstance().isLoggedIn());
    }
}
