package com.netease.nim.uikit.session.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import com.zenroro.club.sv.base.ui.view.IntimacyDialog;
import android.support.v7.widget.RecyclerView;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job C1: one-to-one chat: what the other user sends (text with emoji, gift, picture, custom
 * messages) shows in its view holder; a text with emoji, a picture and a gift sent cost coins and
 * raise the intimacy the chat's pop-up shows (job B5's intimacy). (A gift beyond the balance opens
 * the low-balance dialog: RechargeActivityTest, job F4.)
 */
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
        AppDriver.until(() -> coin(chat) >= 0 && shows(chat, greeting));
        return chat;
    }

    private static boolean shows(Activity chat, String text) {
        return AppDriver.tree(chat.getWindow().getDecorView()).contains(text);
    }

    private static int coin(Activity chat) {
        String coin = ((TextView) chat.findViewById(R.id.p2p_chat_energy)).getText().toString();
        return coin.matches("\\d+") ? Integer.parseInt(coin) : -1;
    }

    /** Opens the gift panel and taps the gift at the position; returns the gift. */
    private static IMGiftBean.IMGift tapGift(Activity chat, int position) {
        chat.findViewById(R.id.nim_input_gift).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = (GridView) ((ViewGroup) popup.getContentView().findViewById(R.id.im_gift_bottom_layout)).getChildAt(0);
        grid.performItemClick(null, position, 0);
        AppDriver.dialogWith(R.id.dialog_gift_tips_btn).findViewById(R.id.dialog_gift_tips_btn).performClick();
        return (IMGiftBean.IMGift) grid.getItemAtPosition(position);
    }

    @Test
    public void receiveAndSendTextEmojiPictureAndGift() throws Exception {
        Activity chat = openChat("13800000003", "10011", "晚上好[微笑]");
        NIMClient.deliver("10011", MessageContentHelper.createCustomGiftMessage("10011", SessionTypeEnum.P2P, "咖啡", 102, 2));
        AppDriver.until(() -> shows(chat, "咖啡 ×2"));
        assertTrue(shows(chat, "咖啡 ×2"));
        File picture = File.createTempFile("pick_", ".jpg");
        NIMClient.deliver("10011", MessageBuilder.createImageMessage("10011", SessionTypeEnum.P2P, picture, picture.getName()));
        AppDriver.until(() -> shows(chat, "#message_item_thumb_thumbnail"));
        String tree = AppDriver.tree(chat.getWindow().getDecorView());
        assertTrue(tree, tree.contains("#message_item_thumb_thumbnail") && !tree.contains(picture.getName()));

        // a text with an emoji costs her price for a text, 10 coins
        int before = coin(chat);
        ((EditText) chat.findViewById(R.id.nim_input_edit)).setText("你好[微笑]");
        chat.findViewById(R.id.nim_input_send).performClick();
        AppDriver.until(() -> coin(chat) == before - 10 && shows(chat, "\"你好[微笑]\""));
        assertTrue(shows(chat, "\"你好[微笑]\""));
        assertEquals(before - 10, coin(chat));

        // a picture from the gallery (the "+" panel's image action): the system picker answers with one
        RecyclerView list = chat.findViewById(R.id.nim_message_list_view);
        int rows = list.getAdapter().getItemCount();
        chat.findViewById(R.id.nim_input_more).performClick();
        ((ViewGroup) chat.findViewById(R.id.nim_input_actions_layout)).getChildAt(3).performClick();
        Intent asked = AppDriver.request(chat);
        Activity picker = AppDriver.start(asked);
        AppDriver.pick(picker, AppDriver.request(picker));
        AppDriver.answer(chat, asked, picker);
        AppDriver.until(() -> coin(chat) == before - 20 && list.getAdapter().getItemCount() == rows + 1);
        assertEquals(before - 20, coin(chat));
        assertEquals(rows + 1, list.getAdapter().getItemCount());

        IMGiftBean.IMGift gift = tapGift(chat, 0);
        AppDriver.until(() -> coin(chat) == before - 20 - gift.getCoin() && shows(chat, gift.getName() + " ×1"));
        assertEquals(before - 20 - gift.getCoin(), coin(chat));
        assertTrue(shows(chat, gift.getName() + " ×1"));

        // the intimacy the two made: what they spent on each other, toward the next level at 100
        chat.findViewById(R.id.p2p_chat_qinmidu).performClick();
        AppDriver.until(() -> AppDriver.dialogWith(R.id.currentintimacytext) instanceof IntimacyDialog);
        Dialog intimacy = AppDriver.dialogWith(R.id.currentintimacytext);
        assertEquals("当前为密友0级", ((TextView) intimacy.findViewById(R.id.currentintimacytext)).getText().toString());
        assertEquals("(距密友1级差" + (100 - 20 - gift.getCoin()) + "能量)", ((TextView) intimacy.findViewById(R.id.distancetext)).getText().toString());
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
            int count = list.getAdapter().getItemCount();
            AppDriver.until(() -> list.getAdapter().getItemCount() > count);
            assertEquals(c[1], MsgAdapter.getViewHolderClass(message));
        }
        assertEquals(shown + cases.length, list.getAdapter().getItemCount());
    }
}
