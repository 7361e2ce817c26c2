package com.zenroro.club.sv.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.login.dialog.BindPhoneDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

/**
 * Job A6: the bind-phone tip (as the task list shows it when the server asks for a phone) opens
 * BindPhoneActivity, which binds a new phone with its SMS code and a password.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void s() throws Exception {
        server = AppDriver.server();
    }

    @Test
    public void bindNewPhoneWithItsCode() throws Exception {
        String phone = AppDriver.newPhone();
        AppDriver.newUser(phone, "old123");
        Activity home = AppDriver.login(phone, "old123");
        BindPhoneDialog tip = new BindPhoneDialog(home);
        tip.show();
        // the system's permission request the home page may have made is not this job's
        shadowOf(home).clearNextStartedActivities();
        tip.findViewById(R.id.dialog_bind_phone_btn).performClick();
        Activity bind = AppDriver.next();

        String other = AppDriver.newPhone();
        ((EditText) bind.findViewById(R.id.bind_phone)).setText(other);
        bind.findViewById(R.id.bind_verification_code_tips).performClick();
        AppDriver.until(() -> server.getState().getLastCode(other) != null);
        EditText code = bind.findViewById(R.id.bind_verification_code);
        ((EditText) bind.findViewById(R.id.bind_pwd)).setText("bind12");
        code.setText("123");
        bind.findViewById(R.id.bind_btn).performClick();
        assertEquals("请输入正确的验证码", AppDriver.toast());

        code.setText(server.getState().getLastCode(other).equals("000000") ? "111111" : "000000");
        bind.findViewById(R.id.bind_btn).performClick();
        AppDriver.until(() -> "验证码错误".equals(AppDriver.toast()));
        assertEquals("验证码错误", AppDriver.toast());

        code.setText(server.getState().getLastCode(other));
        bind.findViewById(R.id.bind_btn).performClick();
        AppDriver.until(() -> "绑定成功".equals(AppDriver.toast()));
        assertEquals("绑定成功", AppDriver.toast());
        assertTrue(bind.isFinishing());
        assertEquals(1, SessionInfo.getInstance().getStatus());
    }
}
