package com.zenroro.club.sv.msg.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.room.RoomDriver;
import com.zenroro.club.sv.room.activity.RoomPlayerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Job C7: a live-room push from the IM becomes a local notification with the server's text, and a
 * tap on it opens the room. (Getui's services only log what arrives, and the Xiaomi push stand-in
 * delivers nothing to DemoMessageReceiver, which shows a payload only while the app is in the
 * background: neither has a test.)
 */
@RunWith(RobolectricTestRunner.class)
public class CustomNotificationReceiverTest {

    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    private static ShadowNotificationManager notifications() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void roomPushOpensTheRoom() {
        AppDriver.login("13800000003", "123456");
        CustomNotification push = new CustomNotification();
        push.setContent("{\"type\":\"push\",\"roomid\":\"10011\"}");
        NIMClient.deliver("10011", push);
        AppDriver.until(() -> notifications().getNotification(10) != null);
        Notification notification = notifications().getNotification(10);
        assertEquals("直播通知", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("小雨正在直播：小雨的歌房", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // a tap on it opens the room
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        Activity room = AppDriver.start(open);
        assertTrue(room instanceof RoomPlayerActivity);
        assertEquals(10011, ((HallMasterData) open.getBundleExtra("hall_master_bundle").getSerializable("hall_master_data")).getRoomid());
        View layer = RoomDriver.layer(room);
        AppDriver.until(() -> AppDriver.tree(layer).contains("小雨"));
        assertTrue(AppDriver.tree(layer), AppDriver.tree(layer).contains("小雨"));
        layer.findViewById(R.id.live_bottom_exit).performClick();
    }
}
