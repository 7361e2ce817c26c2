package com.zenroro.club.sv.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    private static Activity settings() {
        return AppDriver.fromMyTab("13800000004", "123456", R.id.my_item_settings_layout);
    }

    @Test
    public void clearsTheCache() throws Exception {
        Activity settings = settings();
        java.io.File junk = new java.io.File(settings.getCacheDir(), "junk");
        new java.io.FileOutputStream(junk).write(new byte[4096]);
        settings.findViewById(R.id.settings_common).performClick();
        AppDriver.next().findViewById(R.id.settings_app).performClick();
        Activity app = AppDriver.next();
        app.findViewById(R.id.settings_clear_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        AppDriver.until(() -> AppDriver.tree(app.getWindow().getDecorView()).contains("\"0.00KB\""));
        assertTrue(!junk.exists());
        assertTrue(AppDriver.tree(app.getWindow().getDecorView()).contains("\"0.00KB\""));
    }

    @Test
    public void logsOut() {
        Activity settings = settings();
        settings.findViewById(R.id.settings_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        assertEquals("com.zenroro.club.sv.login.activity.LoginActivity", AppDriver.next().getClass().getName());
    }
}
