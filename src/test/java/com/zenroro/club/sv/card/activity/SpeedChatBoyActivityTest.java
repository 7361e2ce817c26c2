package com.zenroro.club.sv.card.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.zenroro.club.sv.bean.http.SpeedFastChatResponse;
import com.zenroro.club.sv.newlike.activity.SpeedChatBoyAvitivy;
import com.zenroro.club.sv.newlike.activity.SpeedChatGrilAvitivy;
import com.zenroro.club.sv.newlike.activity.SpeedChatRecordActivity;
import com.zenroro.club.sv.room.RoomDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job G1: speed chat. A woman switches fast voice chat off (her switches screen, which only the
 * manifest declares, is started by intent); the man's speed chat cards from the like tab show the
 * women still on with their prices, and a woman who is live can't be called. The card deck and the
 * record (screens only the manifest declares) show the same women.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedChatBoyActivityTest {

    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    /** The texts of the views with the given id among the group's children. */
    private static List<String> texts(ViewGroup group, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            TextView text = group.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void womanSwitchesOffAndManSeesTheOthersCardsCannotCallAWomanWhoIsLive() {
        // home stores her switches as the server keeps them (voice on)
        AppDriver.login("13800000002", "123456");
        AppDriver.elapse(2500);
        AppDriver.settle();
        Activity switches = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SpeedChatGrilAvitivy.class));
        assertEquals("语音 30 能量/分钟，视频 60 能量/分钟", ((TextView) switches.findViewById(R.id.chat_tips)).getText().toString());
        ImageView audio = switches.findViewById(R.id.open_spped_audiochat);
        assertEquals(R.drawable.close_speed_chat, shadowOf(audio.getDrawable()).getCreatedFromResId());
        audio.performClick();
        AppDriver.until(() -> shadowOf(audio.getDrawable()).getCreatedFromResId() == R.drawable.open_speed_chat);
        assertEquals(R.drawable.open_speed_chat, shadowOf(audio.getDrawable()).getCreatedFromResId());
        AppDriver.logout();

        // 晴天 is off: 小雨 is the one woman left for speed chat
        Activity home = AppDriver.login("13800000003", "123456");
        RoomDriver.likeHeader(home, R.id.audioboy_newlike_menu).performClick();
        Activity cards = AppDriver.next();
        RecyclerView panel = (RecyclerView) cards.findViewById(R.id.speedchat_boy_slide_panel);
        AppDriver.until(() -> panel.getChildCount() >= 1);
        assertEquals(Arrays.asList("小雨"), texts(panel, R.id.speedchat_boy_card_item_nickname));
        assertEquals("语音聊 30能量/分钟", ((TextView) panel.getChildAt(0).findViewById(R.id.speedchat_boy_card_item_audio_price)).getText().toString());

        // the top card is 小雨, who is live in her room
        cards.findViewById(R.id.speedchat_boy_bottom_left_btn).performClick();
        assertEquals("学妹直播中,快去看看把吧", AppDriver.toast());

        // the deck binds the one woman there is (its panel holds four cards)
        Activity deck = AppDriver.start(new Intent(home, SpeedChatBoyAvitivy.class));
        ViewGroup slide = deck.findViewById(R.id.image_slide_panel);
        AppDriver.until(() -> texts(slide, R.id.card_user_name).contains("小雨"));
        List<String> names = texts(slide, R.id.card_user_name);
        assertTrue(names.toString(), names.contains("小雨") && !names.contains("晴天"));

        ListView records = ((PullToRefreshListView) AppDriver.start(new Intent(home, SpeedChatRecordActivity.class))
                .findViewById(R.id.speed_chat_record_lv)).getRefreshableView();
        AppDriver.until(() -> records.getCount() >= 1);
        names.clear();
        for (int i = 0; i < records.getCount(); i++) {
            names.add(((SpeedFastChatResponse.SpeedFast) records.getItemAtPosition(i)).getNickname());
        }
        assertTrue(names.toString(), names.contains("小雨") && !names.contains("晴天"));
    }
}
