package com.zenroro.club.sv.videopa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.msg.avchat.service.AVChatService;
import com.zenroro.club.sv.room.RoomDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job G3: video dating from the like tab: call a recommended woman (confirming her price the first time), send a gift in the call, hang up. */
@RunWith(RobolectricTestRunner.class)
public class VideoPaBoyActivityTest {

    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    private static int openGifts(Activity pa) {
        pa.findViewById(R.id.video_pa_chatting_bottom_sendgift).performClick();
        AppDriver.settle();
        return Integer.parseInt(((TextView) RoomDriver.popup().getContentView().findViewById(R.id.im_gift_bottom_coin)).getText().toString());
    }

    private static String text(Object view) {
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    @Test
    public void manCallsAWomanSendsAGiftAndHangsUp() {
        Activity home = AppDriver.login("13800000003", "123456");
        // home loads the gift list a moment after it opens
        AppDriver.elapse(2100);
        AppDriver.settle();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the host hands out the call service's binder as the system does on binding
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AVChatService.class),
                Robolectric.setupService(AVChatService.class).onBind(new Intent()));

        RoomDriver.likeHeader(home, R.id.video_seduce_menu).performClick();
        Activity pa = AppDriver.next();
        assertTrue(pa instanceof VideoPaBoyActivity);
        // the women waiting for video dating, as the server recommends them
        AppDriver.until(() -> "上海".equals(text(pa.findViewById(R.id.video_pa_boy_rc_position1))));
        assertEquals("上海", text(pa.findViewById(R.id.video_pa_boy_rc_position1)));

        // the first call asks him to confirm her price once
        pa.findViewById(R.id.video_pa_boy_rc_preview_layout1).performClick();
        AppDriver.until(() -> AppDriver.dialogWith(R.id.dialog_video_pa_boy_confirm_btn) != null);
        assertEquals("小雨", text(AppDriver.dialogWith(R.id.dialog_video_pa_boy_confirm_nickname).findViewById(R.id.dialog_video_pa_boy_confirm_nickname)));
        AppDriver.dialogWith(R.id.dialog_video_pa_boy_confirm_btn).findViewById(R.id.dialog_video_pa_boy_confirm_btn).performClick();
        AppDriver.until(() -> "小雨".equals(text(pa.findViewById(R.id.video_pa_chatting_top_nickname))));
        assertEquals("小雨", text(pa.findViewById(R.id.video_pa_chatting_top_nickname)));

        int before = openGifts(pa);
        GridView grid = (GridView) ((ViewGroup) RoomDriver.popup().getContentView().findViewById(R.id.im_gift_bottom_layout)).getChildAt(0);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        AppDriver.dialogWith(R.id.dialog_gift_tips_btn).findViewById(R.id.dialog_gift_tips_btn).performClick();
        AppDriver.settle();
        RoomDriver.popup().dismiss();
        assertEquals(before - 10, openGifts(pa));
        RoomDriver.popup().dismiss();

        pa.findViewById(R.id.video_pa_chatting_bottom_hangup).performClick();
        AppDriver.until(() -> pa.findViewById(R.id.video_pa_chatting_parent_layout).getVisibility() == View.GONE);
        assertEquals(View.GONE, pa.findViewById(R.id.video_pa_chatting_parent_layout).getVisibility());
        assertEquals(View.VISIBLE, pa.findViewById(R.id.video_pa_boy_close).getVisibility());
    }
}
