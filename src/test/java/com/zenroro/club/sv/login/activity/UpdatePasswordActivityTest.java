package com.zenroro.club.sv.login.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.common.session.SessionInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job A5: change the password from the settings; the user is logged out and the new one logs in. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePasswordActivityTest {

    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    @Test
    public void changePasswordLogsOutAndNewOneWorks() throws Exception {
        String phone = AppDriver.newPhone();
        AppDriver.newUser(phone, "old123");
        Activity home = AppDriver.login(phone, "old123");
        // the settings offer the change only to a user with a bound phone (BindPhoneActivity sets it)
        SessionInfo.getInstance().setStatus(1);
        home.findViewById(R.id.home_my).performClick();
        AppDriver.elapse(500);
        // the system's permission request the home page may have made is not this job's
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.my_item_settings_layout).performClick();
        Activity settings = AppDriver.next();
        settings.findViewById(R.id.settings_common).performClick();
        Activity common = AppDriver.next();
        common.findViewById(R.id.settings_modify_password).performClick();
        Activity update = AppDriver.next();
        EditText old = update.findViewById(R.id.update_pwd_old);
        ((EditText) update.findViewById(R.id.update_pwd_new)).setText("new789");
        ((EditText) update.findViewById(R.id.update_pwd_new_two)).setText("new780");
        old.setText("old123");
        update.findViewById(R.id.update_pwd_btn).performClick();
        assertTrue(AppDriver.dialog().contains("两次输入密码不一致"));

        ((EditText) update.findViewById(R.id.update_pwd_new_two)).setText("new789");
        old.setText("bad123");
        update.findViewById(R.id.update_pwd_btn).performClick();
        AppDriver.until(() -> AppDriver.dialog().contains("原密码错误"));
        assertTrue(AppDriver.dialog().contains("原密码错误"));

        old.setText("old123");
        update.findViewById(R.id.update_pwd_btn).performClick();
        AppDriver.until(() -> AppDriver.dialog().contains("密码修改成功"));
        assertTrue(AppDriver.dialog().contains("密码修改成功"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        assertFalse(SessionInfo.getInstance().isLoggedIn());
        assertTrue(AppDriver.next() instanceof LoginActivity);

        assertTrue(AppDriver.login(phone, "new789") instanceof com.zenroro.club.sv.home.activity.HomeActivity);
    }
}
