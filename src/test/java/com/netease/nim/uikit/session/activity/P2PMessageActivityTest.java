package com.netease.nim.uikit.session.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.nim.uikit.session.helper.MessageContentHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;

import com.netease.nim.uikit.bean.IMGiftBean;
import com.netease.nim.uikit.session.module.list.MsgAdapter;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zenroro.club.sv.msg.chat.attachment.CustomAttachmentParser;
import com.zenroro.club.sv.msg.viewholder.BurnTextViewHolder;
import com.zenroro.club.sv.msg.viewholder.DareViewHolder;
import com.zenroro.club.sv.msg.viewholder.FilterWarnViewHolder;
import com.zenroro.club.sv.msg.viewholder.FilterWarnViewHolder2;
import com.zenroro.club.sv.msg.viewholder.GiftViewHolder;
import com.zenroro.club.sv.msg.viewholder.KnockAnswerViewHolder;
import com.zenroro.club.sv.msg.viewholder.PayWarnViewHolder;
import com.zenroro.club.sv.msg.viewholder.TruthViewHolder;
import com.zenroro.club.sv.msg.viewholder.UserInfoViewHolder;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import android.support.v7.widget.RecyclerView;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job C1: one-to-one chat: what the other user sends (text, gift, picture) shows in its view holder; text and gifts sent cost coins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class P2PMessageActivityTest {

    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    /** The peer writes first; the user logs in and opens the conversation from the messages tab. */
    private static Activity openChat(String phone, String peer, String greeting) {
        NIMClient.deliver(peer, MessageBuilder.createTextMessage(peer, SessionTypeEnum.P2P, greeting));
        Activity chat = AppDriver.chatFromMessages(AppDriver.messagesTab(phone, "123456"), peer);
        AppDriver.pump(500);
        return chat;
    }

    private static int coin(Activity chat) {
        return Integer.parseInt(((TextView) chat.findViewById(R.id.p2p_chat_energy)).getText().toString());
    }

    @Test
    public void receiveAndSendTextAndGift() throws Exception {
        Activity chat = openChat("13800000003", "10011", "晚上好[微笑]");
        String tree = AppDriver.tree(chat.getWindow().getDecorView());
        assertTrue(tree, tree.contains("晚上好"));
        NIMClient.deliver("10011", MessageContentHelper.createCustomGiftMessage("10011", SessionTypeEnum.P2P, "咖啡", 102, 2));
        AppDriver.pump(300);
        tree = AppDriver.tree(chat.getWindow().getDecorView());
        assertTrue(tree, tree.contains("咖啡 ×2"));
        File picture = File.createTempFile("pick_", ".jpg");
        NIMClient.deliver("10011", MessageBuilder.createImageMessage("10011", SessionTypeEnum.P2P, picture, picture.getName()));
        AppDriver.until(() -> AppDriver.tree(chat.getWindow().getDecorView()).contains("#message_item_thumb_thumbnail"));
        tree = AppDriver.tree(chat.getWindow().getDecorView());
        assertTrue(tree, tree.contains("#message_item_thumb_thumbnail") && !tree.contains(picture.getName()));

        int before = coin(chat);
        ((EditText) chat.findViewById(R.id.nim_input_edit)).setText("你好");
        chat.findViewById(R.id.nim_input_send).performClick();
        AppDriver.pump(1500);
        tree = AppDriver.tree(chat.getWindow().getDecorView());
        assertTrue(tree, tree.contains("\"你好\""));
        assertEquals(before - 10, coin(chat));

        chat.findViewById(R.id.nim_input_gift).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = (GridView) ((ViewGroup) popup.getContentView().findViewById(R.id.im_gift_bottom_layout)).getChildAt(0);
        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gift_tips_btn).performClick();
        AppDriver.pump(1500);
        assertEquals(before - 20, coin(chat));
        AppDriver.until(() -> AppDriver.tree(chat.getWindow().getDecorView()).contains("么么哒 ×1"));
        assertTrue(AppDriver.tree(chat.getWindow().getDecorView()).contains("么么哒 ×1"));
    }

    @Test
    public void giftBeyondBalanceOpensRecharge() {
        Activity chat = openChat("13800000004", "10011", "你好");
        int before = coin(chat);
        chat.findViewById(R.id.nim_input_gift).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = (GridView) ((ViewGroup) popup.getContentView().findViewById(R.id.im_gift_bottom_layout)).getChildAt(0);
        int dear = 0;
        for (int i = 0; i < grid.getCount(); i++) {
            if (((IMGiftBean.IMGift) grid.getItemAtPosition(i)).getCoin() > before) {
                dear = i;
            }
        }
        grid.performItemClick(null, dear, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gift_tips_btn).performClick();
        assertTrue(AppDriver.next() instanceof RechargeDialogActivity);
        assertEquals(before, coin(chat));
    }

    @Test
    public void customMessagesGetTheirViewHolders() {
        Activity chat = openChat("13800000003", "10005", "hi");
        RecyclerView list = chat.findViewById(R.id.nim_message_list_view);
        int shown = list.getAdapter().getItemCount();
        Object[][] cases = {{"1,\"giftId\":\"101\",\"giftCount\":1", GiftViewHolder.class}, {2, TruthViewHolder.class}, {3, DareViewHolder.class},
                {5, KnockAnswerViewHolder.class}, {7, BurnTextViewHolder.class}, {10, PayWarnViewHolder.class},
                {11, FilterWarnViewHolder.class}, {12, FilterWarnViewHolder2.class}, {13, UserInfoViewHolder.class}};
        for (Object[] c : cases) {
            IMMessage message = MessageBuilder.createCustomMessage("10005", SessionTypeEnum.P2P,
                    new CustomAttachmentParser().parse("{\"customType\":" + c[0] + "}"));
            NIMClient.deliver("10005", message);
            AppDriver.pump(200);
            assertEquals(c[1], MsgAdapter.getViewHolderClass(message));
        }
        assertEquals(shown + cases.length, list.getAdapter().getItemCount());
    }
}
