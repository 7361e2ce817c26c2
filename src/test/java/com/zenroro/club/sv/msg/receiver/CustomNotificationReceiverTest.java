package com.zenroro.club.sv.msg.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.room.activity.RoomPlayerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Job C7: a live-room push from the IM becomes a local notification that opens the room. */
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
        AppDriver.signIn("13800000003", "123456");
        CustomNotification push = new CustomNotification();
        push.setContent("{\"type\":\"push\",\"roomid\":\"10011\"}");
        NIMClient.deliver("10011", push);
        AppDriver.until(() -> notifications().getNotification(10) != null);
        Notification notification = notifications().getNotification(10);
        assertEquals("直播通知", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(RoomPlayerActivity.class.getName(), open.getComponent().getClassName());
        Bundle bundle = open.getBundleExtra("hall_master_bundle");
        assertEquals(10011, ((HallMasterData) bundle.getSerializable("hall_master_data")).getRoomid());
    }
}
