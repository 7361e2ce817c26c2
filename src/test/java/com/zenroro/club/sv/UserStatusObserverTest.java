package com.zenroro.club.sv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.netease.nimlib.sdk.auth.AuthService;
import com.strawberry.chat.R;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.login.activity.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job A9: kicked out by another device (the IM's status observer, the application's dialog and its
 * weak click listener), or logging out from the settings (after its confirm dialog), leads to the
 * login screen with the session and the IM account cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class UserStatusObserverTest {

    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    @Test
    public void kickedOutAsksToLogInAgain() {
        AppDriver.login("13800000004", "123456");
        AppDriver.homeStarted();
        AuthService.kickOut();
        AppDriver.until(() -> AppDriver.dialog().contains("你的账号已在其他设备登录，请重新登录"));
        assertTrue(AppDriver.dialog().contains("你的账号已在其他设备登录，请重新登录"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        assertFalse(SessionInfo.getInstance().isLoggedIn());
        assertTrue(AppDriver.next() instanceof LoginActivity);
    }

    @Test
    public void logOutFromSettings() {
        Activity settings = AppDriver.fromMyTab("13800000004", "123456", R.id.my_item_settings_layout);
        AppDriver.homeStarted();
        settings.findViewById(R.id.settings_logout).performClick();
        assertTrue(AppDriver.dialog().contains("确定退出登录？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        assertFalse(SessionInfo.getInstance().isLoggedIn());
        assertNull(AuthService.currentAccount());
        assertTrue(AppDriver.next() instanceof LoginActivity);
    }
}
