package com.zenroro.club.sv.newlike.activity;

import static org.junit.Assert.assertEquals;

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
import java.util.Arrays;
import java.util.List;

/** Job G2: the nearby list from the like tab. */
@RunWith(RobolectricTestRunner.class)
public class NewLikeNearActivityTest {

    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void manSeesWomenNearby() {
        Activity home = AppDriver.login("13800000003", "123456");
        RoomDriver.likeHeader(home, R.id.news_menu).performClick();
        Activity near = AppDriver.next();
        AppDriver.elapse(500);
        ListView list = (ListView) ((ViewGroup) near.findViewById(R.id.newlikenearby_lv)).getChildAt(1);
        AppDriver.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.add(text(row, R.id.new_like_item_nickname) + " " + text(row, R.id.new_like_item_posin));
        }
        // nearest first, from 阿杰 in Shanghai
        assertEquals(Arrays.asList("小雨 2.7Km", "晴天 5.2Km", "Lily 北京"), rows.subList(0, Math.min(3, rows.size())));
    }
}
