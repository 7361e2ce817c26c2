package com.zenroro.club.sv.msg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job C2: quick chat: the contact strip, the friends filter, and a reply in the chosen chat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class EasyChatActivityTest {

    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    @Test
    public void filterFriendsAndReply() {
        AppDriver.signIn("13800000001", "123456");
        NIMClient.deliver("10003", MessageBuilder.createTextMessage("10003", SessionTypeEnum.P2P, "在吗"));
        NIMClient.deliver("10004", MessageBuilder.createTextMessage("10004", SessionTypeEnum.P2P, "你好"));
        Activity easy = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), EasyChatActivity.class));
        RecyclerView strip = easy.findViewById(R.id.easy_chat_list);
        AppDriver.until(() -> strip.getAdapter().getItemCount() >= 2);
        assertTrue(strip.getAdapter().getItemCount() >= 2);

        easy.findViewById(R.id.easy_chat_right_filter).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.easy_chat_filter_friends).performClick();
        AppDriver.until(() -> strip.getAdapter().getItemCount() == 1);
        assertEquals(1, strip.getAdapter().getItemCount());

        AppDriver.until(() -> strip.findViewHolderForAdapterPosition(0) != null);
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.until(() -> AppDriver.tree(easy.getWindow().getDecorView()).contains("在吗"));
        String tree = AppDriver.tree(easy.getWindow().getDecorView());
        assertTrue(tree, tree.contains("在吗"));
        ((EditText) easy.findViewById(R.id.nim_input_edit)).setText("在的");
        easy.findViewById(R.id.nim_input_send).performClick();
        AppDriver.until(() -> AppDriver.tree(easy.getWindow().getDecorView()).contains("\"在的\""));
        tree = AppDriver.tree(easy.getWindow().getDecorView());
        assertTrue(tree, tree.contains("\"在的\""));
    }
}
