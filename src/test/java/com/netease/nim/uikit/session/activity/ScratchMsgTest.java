package com.netease.nim.uikit.session.activity;

import android.app.Activity;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.msg.chat.ChatCustomization;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScratchMsgTest {
    @BeforeClass public static void s() throws Exception { AppDriver.server(); }

    @Test public void chat() throws Exception {
        AppDriver.signIn("13800000003", "123456");
        ChatCustomization.startChat(RuntimeEnvironment.getApplication(), "10001", null, "x");
        Activity a = AppDriver.next();
        AppDriver.pump(1000);
        System.out.println(AppDriver.tree(a.getWindow().getDecorView()));
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
    }
}
