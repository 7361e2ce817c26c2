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
import com.zenroro.club.sv.live.activity.UserConsumPtionActivity;
import com.zenroro.club.sv.live.activity.UserConsumStarActivity;
import com.zenroro.club.sv.room.RoomDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job D4: a gift sent in a room ranks the anchor among today's goddesses and the sender among
 * today's rich (like tab's rankings), and both in the live tab's consume (today, this week) and star
 * ranks, with the sender's own place and spending.
 */
@RunWith(RobolectricTestRunner.class)
public class NewRankingListActivityTest {

    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    /** The texts of the rows of the lists under the view, as they show. */
    private static String rows(View view) {
        StringBuilder rows = new StringBuilder();
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListAdapter adapter = ((ListView) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                rows.append(AppDriver.tree(adapter.getView(i, null, (ListView) view)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows.append(rows(((ViewGroup) view).getChildAt(i)));
            }
        }
        return rows.toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void giftRanksAnchorAndSender() {
        RoomDriver.allowStorage();
        Activity home = AppDriver.login("13800000003", "123456");
        View layer = RoomDriver.layer(RoomDriver.watch(home));
        RoomDriver.sendRose(layer);
        layer.findViewById(R.id.live_bottom_exit).performClick();

        // the like tab's rankings: today's goddesses, then today's rich with the sender's place
        home.findViewById(R.id.home_like).performClick();
        home.findViewById(R.id.home_ranking_btn).performClick();
        Activity ranking = AppDriver.next();
        ViewGroup tabs = (ViewGroup) ranking.findViewById(R.id.titleContent);
        assertEquals("今日女神", ((TextView) tabs.getChildAt(0)).getText().toString());
        View pager = ranking.findViewById(R.id.merchant_view_pager);
        AppDriver.until(() -> rows(pager).contains("小雨"));
        assertTrue(rows(pager), rows(pager).contains("小雨"));
        tabs.getChildAt(4).performClick();
        AppDriver.elapse(300);
        AppDriver.until(() -> rows(pager).contains("阿杰"));
        assertEquals("今日富豪", ((TextView) tabs.getChildAt(4)).getText().toString());
        assertTrue(rows(pager), rows(pager).contains("阿杰"));
        assertEquals("排 1 位", text(ranking, R.id.myuserstar));
        ranking.finish();

        // the live tab's found page: the consume rank (today, then this week) and the star rank
        home.findViewById(R.id.home_live).performClick();
        home.findViewById(R.id.live_home_found).performClick();
        AppDriver.elapse(300);
        AppDriver.settle();
        home.findViewById(R.id.regallist).performClick();
        Activity consume = AppDriver.next();
        assertTrue(consume instanceof UserConsumPtionActivity);
        AppDriver.until(() -> " 10 能量".equals(text(consume, R.id.myuserstarnumber)));
        assertEquals("我今日消费", text(consume, R.id.myuserstartitle));
        assertEquals(" 10 能量", text(consume, R.id.myuserstarnumber));
        assertEquals("排 1 位", text(consume, R.id.myuserstar));
        View lists = consume.findViewById(R.id.usercenterstar_viewpager);
        assertTrue(rows(lists), rows(lists).contains("阿杰"));
        consume.findViewById(R.id.week).performClick();
        AppDriver.until(() -> "我本周消费".equals(text(consume, R.id.myuserstartitle)));
        assertEquals(" 10 能量", text(consume, R.id.myuserstarnumber));
        consume.finish();

        home.findViewById(R.id.redlist).performClick();
        Activity star = AppDriver.next();
        assertTrue(star instanceof UserConsumStarActivity);
        View list = star.findViewById(R.id.rank_list);
        AppDriver.until(() -> rows(list).contains("小雨"));
        assertTrue(rows(list), rows(list).contains("小雨"));
    }
}
