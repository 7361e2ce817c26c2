package com.zenroro.club.sv.home.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.base.ui.view.DailyGuideDialog;
import com.zenroro.club.sv.base.ui.view.PlayMethodDialog;
import com.zenroro.club.sv.base.ui.view.RewardDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job B5: the daily pop-ups on home: sign-in (with its reward) and the daily guide once a day, a
 * woman's income, an update the server offers. (The intimacy pop-up is the chat's:
 * P2PMessageActivityTest. DownloadTask has no entry: nothing sets the resource address it loads.)
 */
@RunWith(RobolectricTestRunner.class)
public class SignInDialogTest {

    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    /** The dialog of the type home has shown (the reward closes itself a moment later), or null. */
    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog)) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    /** Lets home's start-up requests (two seconds after it opens) be made and answered. */
    private static void home(Activity home, Class<? extends Dialog> expected) {
        AppDriver.elapse(2500);
        AppDriver.settle();
        AppDriver.until(() -> expected == null || shown(expected) != null);
    }

    @Test
    public void signInOncePerDayGivesReward() {
        home(AppDriver.login("13800000004", "123456"), SignInDialog.class);
        SignInDialog signIn = shown(SignInDialog.class);
        assertNotNull(signIn);
        AppDriver.until(() -> shown(DailyGuideDialog.class) != null);
        assertNotNull(shown(DailyGuideDialog.class));
        signIn.findViewById(R.id.dialog_signin_btn).performClick();
        AppDriver.until(() -> shown(RewardDialog.class) != null);
        RewardDialog reward = shown(RewardDialog.class);
        assertNotNull(reward);
        String tips = ((TextView) reward.findViewById(R.id.task_get_anim_text)).getText().toString();
        assertEquals("今日登录奖励 +20 能量", tips);

        // the next start the same day (saved login) shows neither
        ShadowDialog.reset();
        home(AppDriver.launch(), null);
        assertEquals(null, shown(SignInDialog.class));
        assertEquals(null, shown(DailyGuideDialog.class));
    }

    @Test
    public void anUpdateTheServerOffersIsDownloadedFromTheAddressItNames() throws Exception {
        // the server (started over from its seed by the first start) offers version 1.0.1, where the seed offers none
        AppDriver.launch();
        Object state = AppDriver.server().getState();
        Object config = AppDriver.field(state, "config").get(state);
        AppDriver.field(config, "updateType").setInt(config, 2);
        AppDriver.field(config, "newestVersion").set(config, "1.0.1");
        Activity home = AppDriver.login("13800000004", "123456");
        home(home, UpdateDialog.class);
        UpdateDialog update = shown(UpdateDialog.class);
        assertEquals("V1.0.1", ((TextView) update.findViewById(R.id.update_dialog_version)).getText().toString());
        assertEquals("新增视频约会\n修复已知问题", ((TextView) update.findViewById(R.id.update_dialog_content)).getText().toString());

        // the device's download service takes the download
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        downloads.applicationInfo = new ApplicationInfo();
        downloads.applicationInfo.packageName = downloads.packageName;
        shadowOf(home.getPackageManager()).installPackage(downloads);
        update.findViewById(R.id.update_dialog_btn).performClick();
        DownloadManager manager = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(AppDriver.server().getBaseUrl() + "/h5/download", shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
        assertFalse(update.isShowing());
    }

    @Test
    public void womanIsShownYesterdaysIncome() {
        home(AppDriver.login("13800000001", "123456"), PlayMethodDialog.class);
        PlayMethodDialog income = shown(PlayMethodDialog.class);
        assertNotNull(income);
        String text = ((TextView) income.findViewById(R.id.my_method_number)).getText().toString();
        assertTrue(text, text.startsWith("收益：") && text.endsWith("元"));
    }
}
