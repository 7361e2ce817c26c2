package com.zenroro.club.sv.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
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

/** Job D4: a gift sent in a room ranks the anchor among today's goddesses and the sender among today's rich. */
@RunWith(RobolectricTestRunner.class)
public class NewRankingListActivityTest {

    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    /** The names on the rank pages the pager holds. */
    private static List<String> names(Activity ranking) {
        ViewGroup pager = (ViewGroup) ranking.findViewById(R.id.merchant_view_pager);
        List<String> names = new ArrayList<>();
        for (int p = 0; p < pager.getChildCount(); p++) {
            ListView list = (ListView) pager.getChildAt(p).findViewById(R.id.ranking_list);
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                names.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.user_name)).getText().toString());
            }
        }
        return names;
    }

    @Test
    public void giftRanksAnchorAndSender() {
        Activity home = AppDriver.login("13800000003", "123456");
        View layer = RoomDriver.layer(RoomDriver.enterRoom(home, "小雨"));
        RoomDriver.sendRose(layer);
        layer.findViewById(R.id.live_bottom_exit).performClick();

        home.findViewById(R.id.home_like).performClick();
        home.findViewById(R.id.home_ranking_btn).performClick();
        Activity ranking = AppDriver.next();
        ViewGroup tabs = (ViewGroup) ranking.findViewById(R.id.titleContent);
        assertEquals("今日女神", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertTrue(names(ranking).contains("小雨"));

        tabs.getChildAt(4).performClick();
        AppDriver.elapse(300);
        AppDriver.until(() -> names(ranking).contains("阿杰"));
        assertEquals("今日富豪", ((TextView) tabs.getChildAt(4)).getText().toString());
        assertTrue(names(ranking).contains("阿杰"));
        assertTrue(((TextView) ranking.findViewById(R.id.myuserstar)).getText().toString().startsWith("排 "));
    }
}
