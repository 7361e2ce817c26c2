package com.zenroro.club.sv.card.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.room.RoomDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job G1: speed chat cards from the like tab, with the women's prices; a woman who is live can't be called. */
@RunWith(RobolectricTestRunner.class)
public class SpeedChatBoyActivityTest {

    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    @Test
    public void manSeesCardsAndCannotCallAWomanWhoIsLive() {
        Activity home = AppDriver.login("13800000003", "123456");
        RoomDriver.likeHeader(home, R.id.audioboy_newlike_menu).performClick();
        Activity cards = AppDriver.next();
        AppDriver.pump(500);

        RecyclerView panel = (RecyclerView) cards.findViewById(R.id.speedchat_boy_slide_panel);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < panel.getChildCount(); i++) {
            names.add(((TextView) panel.getChildAt(i).findViewById(R.id.speedchat_boy_card_item_nickname)).getText().toString());
        }
        assertTrue(names.toString(), names.contains("晴天") && names.contains("小雨"));
        assertEquals("语音聊 30能量/分钟", ((TextView) panel.getChildAt(0).findViewById(R.id.speedchat_boy_card_item_audio_price)).getText().toString());

        // the top card is 小雨, who is live in her room
        cards.findViewById(R.id.speedchat_boy_bottom_left_btn).performClick();
        assertEquals("学妹直播中,快去看看把吧", AppDriver.toast());
    }
}
