package com.zenroro.club.sv.newlike.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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

/**
 * Job G2: the nearby list from the like tab, nearest first; searching a user by number, where an
 * unknown number shows the server's message. No screen of the app opens the search screen, so it
 * is started by intent.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchUserAcitivtyTest {

    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void search(Activity screen, String number) {
        EditText input = (EditText) screen.findViewById(R.id.input);
        input.setText(number);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void manSeesWomenNearbyAndFindsAUserByNumber() {
        Activity home = AppDriver.login("13800000003", "123456");
        RoomDriver.likeHeader(home, R.id.news_menu).performClick();
        Activity near = AppDriver.next();
        assertEquals("附近学妹", text(near, R.id.new_nearby_title));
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

        Activity screen = AppDriver.start(new Intent(home, SearchUserAcitivty.class));
        search(screen, "600002");
        ListView result = (ListView) screen.findViewById(R.id.search_list);
        AppDriver.until(() -> result.getAdapter() != null && result.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertTrue(AppDriver.tree(result.getAdapter().getView(0, null, result)).contains("晴天"));

        search(screen, "699999");
        AppDriver.until(() -> "没有找到该用户".equals(AppDriver.toast()));
        assertEquals("没有找到该用户", AppDriver.toast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_null).getVisibility());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
