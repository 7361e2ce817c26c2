package com.zenroro.club.sv.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Job F1: the settings screens, each from its entry with its main action: general, app settings
 * (clear the cache), notifications and live reminders, noble (nothing in the app starts it, so by
 * intent), promotion, privacy and anti-harassment. A switch keeps its new state only when the
 * server accepts it: the screen shows it again when opened anew. Logging out: UserStatusObserverTest.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    /** The switch image of a settings row (the row's own image, or the image view itself). */
    private static ImageView image(Activity screen, int id) {
        View view = screen.findViewById(id);
        return view instanceof ImageView ? (ImageView) view : (ImageView) ((ViewGroup) view).getChildAt(3);
    }

    private static boolean on(Activity screen, int id) {
        return shadowOf(image(screen, id).getDrawable()).getCreatedFromResId() == R.drawable.on;
    }

    private static Activity open(Activity from, int entry) {
        from.findViewById(entry).performClick();
        return AppDriver.next();
    }

    /** Flips the switch; once the server has answered, the screen opened anew shows the other state. */
    private static void flip(Activity from, int entry, int id) {
        Activity screen = open(from, entry);
        boolean before = on(screen, id);
        image(screen, id).performClick();
        AppDriver.settle();
        assertEquals(!before, on(open(from, entry), id));
    }

    @Test
    public void eachSettingsScreenDoesItsMainAction() throws Exception {
        Activity settings = AppDriver.fromMyTab("13800000003", "123456", R.id.my_item_settings_layout);
        AppDriver.homeStarted(); // home has stored the server's push settings

        File junk = new File(settings.getCacheDir(), "junk");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[4096]);
        }
        Activity app = open(open(settings, R.id.settings_common), R.id.settings_app);
        app.findViewById(R.id.settings_clear_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        AppDriver.until(() -> AppDriver.tree(app.getWindow().getDecorView()).contains("\"0.00KB\""));
        assertFalse(junk.exists());
        assertTrue(AppDriver.tree(app.getWindow().getDecorView()).contains("\"0.00KB\""));

        flip(settings, R.id.settings_pn, R.id.settings_stranger);
        Activity pn = open(settings, R.id.settings_pn);
        ListView rooms = open(pn, R.id.settings_beginremind).findViewById(R.id.begin_list);
        AppDriver.until(() -> rooms.getAdapter() != null);
        // the user follows 小雨, whose room is live
        assertTrue(AppDriver.tree(rooms.getAdapter().getView(0, null, rooms)).contains("小雨"));
        flip(pn, R.id.settings_beginremind, R.id.beginremind_set);

        Activity noble = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), NobleSettingActivity.class));
        noble.findViewById(R.id.setting_Invisible).performClick();
        AppDriver.until(() -> on(noble, R.id.setting_Invisible));
        assertTrue(on(noble, R.id.setting_Invisible));

        flip(settings, R.id.settings_ys, R.id.settings_campaign);

        Activity privacy = open(settings, R.id.settings_privacy);
        privacy.findViewById(R.id.privacy_position).performClick();
        AppDriver.until(() -> on(privacy, R.id.privacy_position));
        assertTrue(on(privacy, R.id.privacy_position));

        flip(settings, R.id.settings_conversation, R.id.settings_Strangeseniors_au);
    }

    /** Job F1, noble settings: the server keeps them to users of the noble rank; others are offered the upgrade. */
    @Test
    public void nobleSettingsNeedTheRank() {
        AppDriver.fromMyTab("13800000004", "123456", R.id.my_item_settings_layout);
        AppDriver.homeStarted();
        Activity noble = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), NobleSettingActivity.class));
        noble.findViewById(R.id.setting_sterious).performClick();
        AppDriver.until(() -> AppDriver.dialog().contains("神秘人是贵族特权"));
        assertTrue(AppDriver.dialog().contains("神秘人是贵族特权"));
        assertFalse(on(noble, R.id.setting_sterious));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative_button).performClick();
        Activity royal = AppDriver.next();
        assertEquals(BannerWebViewActivity.class, royal.getClass());
        assertTrue(royal.getIntent().getStringExtra("hall_master_data").endsWith("/event/royal"));
    }
}
