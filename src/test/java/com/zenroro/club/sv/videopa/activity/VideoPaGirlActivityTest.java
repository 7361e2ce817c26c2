package com.zenroro.club.sv.videopa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.msg.avchat.service.AVChatService;
import com.zenroro.club.sv.videopa.window.VideoPaInfoCache;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/**
 * Job G3, the woman's side: waiting for video dating, she moves to the floating window (the exit
 * dialog's choice); a man's call brings her back to the video-dating screen, where she takes it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPaGirlActivityTest {

    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    @Test
    public void womanWaitingTakesACallOnTheVideoDatingScreen() {
        Activity home = AppDriver.login("13800000001", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the host hands out the call service's binder as the system does on binding
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AVChatService.class),
                Robolectric.setupService(AVChatService.class).onBind(new Intent()));
        home.findViewById(R.id.video_seduce_menu).performClick();
        Activity waiting = AppDriver.next();
        assertTrue(waiting instanceof VideoPaGirlActivity);
        // she leaves the screen for the floating window (the overlay is allowed) and waits there
        ShadowSettings.setCanDrawOverlays(true);
        waiting.findViewById(R.id.video_pa_girl_close).performClick();
        AppDriver.dialogWith(R.id.dialog_video_pa_girl_window).findViewById(R.id.dialog_video_pa_girl_window).performClick();
        assertTrue(waiting.isFinishing());
        AppDriver.until(() -> VideoPaInfoCache.getInstance().getFloatingWindow().isAttachedToWindow());
        assertTrue(VideoPaInfoCache.getInstance().getFloatingWindow().isAttachedToWindow());

        AVChatManager.getInstance().deliverIncomingCall("10003", AVChatType.VIDEO);
        Activity call = AppDriver.next();
        assertTrue(call instanceof VideoPaGirlActivity);
        AppDriver.elapse(1000); // the call view comes up after the ring's first second
        // she answers as the screen does once the camera is open; the call shows the man
        TextView nickname = call.findViewById(R.id.video_pa_chatting_top_nickname);
        AppDriver.until(() -> call.findViewById(R.id.video_pa_chatting_layout).isShown() && "阿杰".equals(nickname.getText().toString()));
        assertTrue(call.findViewById(R.id.video_pa_chatting_layout).isShown());
        assertEquals("阿杰", nickname.getText().toString());
        assertNull(VideoPaInfoCache.getInstance().getFloatingWindow());

        // she hangs up (confirming the warning of a call shorter than 30 s) and waits again
        call.findViewById(R.id.video_pa_chatting_bottom_hangup).performClick();
        AppDriver.dialogWith(R.id.dialog_positive_button).findViewById(R.id.dialog_positive_button).performClick();
        AppDriver.until(() -> call.findViewById(R.id.video_pa_girl_preview).isShown());
        assertFalse(call.findViewById(R.id.video_pa_chatting_layout).isShown());
    }
}
