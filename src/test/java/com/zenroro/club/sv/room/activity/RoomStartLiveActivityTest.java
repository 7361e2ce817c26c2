package com.zenroro.club.sv.room.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.my.activity.RealnameActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job D2: an anchor goes live from the live tab, stops and sees the summary; a new woman is sent to apply. */
@RunWith(RobolectricTestRunner.class)
public class RoomStartLiveActivityTest {

    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    /** Logs in with camera, microphone and storage allowed and opens the live tab. */
    private static Activity liveTab(String phone) {
        Activity home = AppDriver.login(phone, "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.home_live).performClick();
        AppDriver.elapse(300);
        return home;
    }

    /** Taps "go live", names the room, starts without sharing (accepting mobile data if asked). */
    private static Activity start(Activity home) {
        home.findViewById(R.id.live_home_start).performClick();
        Activity live = AppDriver.next();
        ((EditText) live.findViewById(R.id.tolive_title)).setText("今晚唱歌");
        live.findViewById(R.id.tolive_share_pyq).performClick();
        live.findViewById(R.id.tolive_btn1).performClick();
        Dialog mobileData = ShadowDialog.getLatestDialog();
        if (mobileData != null && mobileData.isShowing()) {
            mobileData.findViewById(R.id.dialog_positive_button).performClick();
        }
        frame(live);
        AppDriver.until(() -> main(live).getDialog().findViewById(R.id.live_master_nickname) != null
                && ((TextView) main(live).getDialog().findViewById(R.id.live_master_nickname)).getText().length() > 0);
        return live;
    }

    /** A frame passes before the start request's answer is taken: the room's layer is laid out. */
    private static void frame(Activity live) {
        ((FragmentActivity) live).getSupportFragmentManager().executePendingTransactions();
        View pager = main(live).getDialog().findViewById(R.id.room_main_viewpager);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    }

    private static DialogFragment main(Activity live) {
        return (DialogFragment) ((FragmentActivity) live).getSupportFragmentManager().findFragmentByTag("RoomMainDialogFragment");
    }

    @Test
    public void anchorGoesLiveStopsSeesSummaryAndGoesLiveAgain() {
        Activity home = liveTab("13800000001");
        Activity live = start(home);
        DialogFragment main = main(live);
        assertEquals("小雨", ((TextView) main.getDialog().findViewById(R.id.live_master_nickname)).getText().toString());

        main.getDialog().findViewById(R.id.live_bottom_exit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_positive_button).performClick();
        AppDriver.until(() -> ShadowDialog.getLatestDialog() != confirm
                && ShadowDialog.getLatestDialog().findViewById(R.id.room_end_live_view) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.room_end_live_view)).getText().length() > 0);
        Dialog end = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) end.findViewById(R.id.room_end_live_time)).getText().toString().startsWith("本次直播时长00:0"));
        assertEquals("1", ((TextView) end.findViewById(R.id.room_end_live_view)).getText().toString());
        end.findViewById(R.id.live_end_back).performClick();
        assertTrue(live.isFinishing());

        // the room is back in the hall for the viewers of other tests
        assertTrue(start(home) instanceof RoomStartLiveActivity);
    }

    @Test
    public void unverifiedWomanIsSentToApply() {
        Activity home = liveTab("13800000002");
        home.findViewById(R.id.live_home_start).performClick();
        Activity apply = AppDriver.next();
        assertTrue(apply instanceof LiveApplyActivity);
        assertEquals("去认证", ((TextView) apply.findViewById(R.id.live_apply_real_name_btn)).getText().toString());
        apply.findViewById(R.id.live_apply_real_name_btn).performClick();
        assertTrue(AppDriver.next() instanceof RealnameActivity);
    }
}
