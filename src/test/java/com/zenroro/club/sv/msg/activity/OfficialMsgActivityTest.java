package com.zenroro.club.sv.msg.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job C4: official, fans and stranger messages, as the messages tab opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OfficialMsgActivityTest {

    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    /** Taps an entry of the messages tab and returns the tree of the screen it opens. */
    private static String open(Activity home, int entry, String shows) {
        home.findViewById(entry).performClick();
        Activity activity = AppDriver.next();
        AppDriver.until(() -> AppDriver.tree(activity.getWindow().getDecorView()).contains(shows));
        return AppDriver.tree(activity.getWindow().getDecorView());
    }

    @Test
    public void officialFansAndStrangerLists() {
        NIMClient.deliver("10004", MessageBuilder.createTextMessage("10004", SessionTypeEnum.P2P, "交个朋友"));
        Activity home = AppDriver.messagesTab("13800000003", "123456");
        String official = open(home, R.id.msg_official, "欢迎加入");
        assertTrue(official, official.contains("欢迎加入") && !official.contains("1970"));
        String fans = open(home, R.id.msg_fans, "小雨");
        assertTrue(fans, fans.contains("小雨"));
        String strangers = open(home, R.id.msg_stranger, "交个朋友");
        assertTrue(strangers, strangers.contains("交个朋友"));
    }
}
