package com.zenroro.club.sv.msg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.msg.chat.attachment.CustomAttachmentParser;
import com.zenroro.club.sv.msg.dialog.UpgradeTipsDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job C2: quick chat, as a woman reaches it: the charm upgrade notice (a system message in her
 * chat) offers it; its contact strip, the friends filter, and a reply in the chosen chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class EasyChatActivityTest {

    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    @Test
    public void upgradeNoticeOpensQuickChatFilterFriendsAndReply() {
        NIMClient.deliver("10003", MessageBuilder.createTextMessage("10003", SessionTypeEnum.P2P, "在吗"));
        NIMClient.deliver("10004", MessageBuilder.createTextMessage("10004", SessionTypeEnum.P2P, "你好"));
        Activity chat = AppDriver.chatFromMessages(AppDriver.messagesTab("13800000001", "123456"), "10004");
        AppDriver.settle();
        NIMClient.deliver("911", MessageBuilder.createCustomMessage("911", SessionTypeEnum.P2P, new CustomAttachmentParser().parse(
                "{\"customType\":6,\"tipsType\":209,\"level\":5,\"upgradeInfo\":{\"content\":\"快速聊天\",\"tips\":\"一次回复多人\",\"url\":\"app_fastchat\"}}")));
        AppDriver.until(() -> AppDriver.dialogWith(R.id.dialog_user_upgrade_title) instanceof UpgradeTipsDialog);
        Dialog upgrade = AppDriver.dialogWith(R.id.dialog_user_upgrade_title);
        assertEquals("恭喜升级到魅力5级!", ((TextView) upgrade.findViewById(R.id.dialog_user_upgrade_title)).getText().toString());
        upgrade.findViewById(R.id.dialog_user_upgrade_girl_btn1).performClick();
        Activity easy = AppDriver.next();
        assertTrue(easy instanceof EasyChatActivity);

        RecyclerView strip = easy.findViewById(R.id.easy_chat_list);
        AppDriver.until(() -> strip.getAdapter().getItemCount() >= 2);
        assertTrue(strip.getAdapter().getItemCount() >= 2);

        // her friends: 阿杰 and she follow each other
        easy.findViewById(R.id.easy_chat_right_filter).performClick();
        AppDriver.dialogWith(R.id.easy_chat_filter_friends).findViewById(R.id.easy_chat_filter_friends).performClick();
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
