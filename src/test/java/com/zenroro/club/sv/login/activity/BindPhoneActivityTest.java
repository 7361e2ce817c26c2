package com.zenroro.club.sv.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.login.dialog.BindPhoneDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

/**
 * Job A6 (bind phone) and A5 (change password), one path: the settings offer the password change
 * only once a phone is bound in BindPhoneActivity. The bind-phone tip shows when the server asks
 * for a phone (result 24), which it does for accounts without one; every account the stand-in
 * lets in has a phone, so the tip is shown here as home would show it.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void s() throws Exception {
        server = AppDriver.server();
    }

    private static void submit(Activity screen, int button, String expected) {
        screen.findViewById(button).performClick();
        AppDriver.until(() -> AppDriver.dialog().contains(expected) || expected.equals(AppDriver.toast()));
        assertTrue(expected, AppDriver.dialog().contains(expected) || expected.equals(AppDriver.toast()));
    }

    @Test
    public void bindANewPhoneThenChangeThePassword() throws Exception {
        String phone = AppDriver.newPhone();
        AppDriver.newUser(phone, "old123");
        Activity home = AppDriver.login(phone, "old123");
        AppDriver.homeStarted();
        // the profile screen home opens for a user without one is not this job's
        shadowOf(home).clearNextStartedActivities();
        BindPhoneDialog tip = new BindPhoneDialog(home);
        tip.show();
        tip.findViewById(R.id.dialog_bind_phone_btn).performClick();
        Activity bind = AppDriver.next();

        String other = AppDriver.newPhone();
        ((EditText) bind.findViewById(R.id.bind_phone)).setText(other);
        bind.findViewById(R.id.bind_verification_code_tips).performClick();
        AppDriver.until(() -> server.getState().getLastCode(other) != null);
        EditText code = bind.findViewById(R.id.bind_verification_code);
        ((EditText) bind.findViewById(R.id.bind_pwd)).setText("bind12");
        code.setText("123");
        submit(bind, R.id.bind_btn, "请输入正确的验证码");
        code.setText(server.getState().getLastCode(other).equals("000000") ? "111111" : "000000");
        submit(bind, R.id.bind_btn, "验证码错误");
        code.setText(server.getState().getLastCode(other));
        submit(bind, R.id.bind_btn, "绑定成功");
        assertTrue(bind.isFinishing());

        // A5: settings, general, change password: offered now that a phone is bound
        AppDriver.fromMyTab(home, R.id.my_item_settings_layout).findViewById(R.id.settings_common).performClick();
        AppDriver.next().findViewById(R.id.settings_modify_password).performClick();
        Activity update = AppDriver.next();
        EditText old = update.findViewById(R.id.update_pwd_old);
        ((EditText) update.findViewById(R.id.update_pwd_new)).setText("new789");
        ((EditText) update.findViewById(R.id.update_pwd_new_two)).setText("new780");
        old.setText("bind12");
        submit(update, R.id.update_pwd_btn, "两次输入密码不一致");
        ((EditText) update.findViewById(R.id.update_pwd_new_two)).setText("new789");
        old.setText("bad123");
        submit(update, R.id.update_pwd_btn, "原密码错误");
        old.setText("bind12");
        submit(update, R.id.update_pwd_btn, "密码修改成功");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        assertFalse(SessionInfo.getInstance().isLoggedIn());
        assertTrue(AppDriver.next() instanceof LoginActivity);

        assertTrue(AppDriver.login(other, "new789") instanceof HomeActivity);
    }
}
