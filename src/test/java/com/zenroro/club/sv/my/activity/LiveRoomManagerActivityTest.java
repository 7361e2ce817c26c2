package com.zenroro.club.sv.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.room.RoomDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job D3: after a live show, the anchor's room admin from the My tab — her room managers and banned
 * viewers (one of each removed), then her live data: the show just ended and its month's total.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomManagerActivityTest {

    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    /** The list inside one of the screen's refreshable lists. */
    private static ListView list(Activity screen, int id) {
        return (ListView) ((ViewGroup) screen.findViewById(id)).getChildAt(1);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the first row's remove button, confirms and returns the toast the server's answer leads to. */
    private static String removeFirst(Activity admins, int id) {
        ListView list = list(admins, id);
        list.getAdapter().getView(0, null, list).findViewById(R.id.live_manage_list_item_remove).performClick();
        return AppDriver.clickForToast(AppDriver.dialogWith(R.id.dialog_positive_button).findViewById(R.id.dialog_positive_button));
    }

    @Test
    public void anchorRemovesAManagerUnbansAViewerAndSeesHerShow() {
        Activity home = RoomDriver.liveTab("13800000001");
        home.findViewById(R.id.live_home_start).performClick();
        Activity live = AppDriver.next();
        RoomDriver.goLive(live, "周末聊天");
        RoomDriver.endLive(live).findViewById(R.id.live_end_back).performClick();

        home.findViewById(R.id.home_my).performClick();
        AppDriver.settle();
        home.findViewById(R.id.my_item_live_manage_layout).performClick();
        Activity manage = AppDriver.next();
        manage.findViewById(R.id.live_manage_layout).performClick();
        Activity admins = AppDriver.next();
        AppDriver.until(() -> list(admins, R.id.live_room_manage_listview).getAdapter() != null
                && list(admins, R.id.live_room_chat_listview).getAdapter() != null);

        assertEquals(admins.getString(R.string.live_manage_list_set, 1, 5), ((TextView) admins.findViewById(R.id.live_room_manager_list_num)).getText().toString());
        ListView managers = list(admins, R.id.live_room_manage_listview);
        assertEquals("阿杰", text(managers.getAdapter().getView(0, null, managers), R.id.live_manage_list_item_name));
        assertEquals("操作成功", removeFirst(admins, R.id.live_room_manage_listview));
        assertEquals(View.GONE, admins.findViewById(R.id.live_room_manage_listview).getVisibility());
        assertEquals(admins.getString(R.string.live_manage_list_set, 0, 5), ((TextView) admins.findViewById(R.id.live_room_manager_list_num)).getText().toString());

        admins.findViewById(R.id.live_room_manager_chat_list_layout).performClick();
        ListView banned = list(admins, R.id.live_room_chat_listview);
        assertEquals("大鹏", text(banned.getAdapter().getView(0, null, banned), R.id.live_manage_list_item_name));
        assertEquals("操作成功", removeFirst(admins, R.id.live_room_chat_listview));
        assertEquals(View.GONE, admins.findViewById(R.id.live_room_chat_listview).getVisibility());
        admins.finish();

        manage.findViewById(R.id.live_data_layout).performClick();
        Activity data = AppDriver.next();
        assertTrue(data instanceof LiveRoomDataActivity);
        ListView shows = data.findViewById(R.id.screens_list);
        AppDriver.until(() -> shows.getAdapter().getCount() > 0);
        assertEquals(1, shows.getAdapter().getCount());
        assertEquals("周末聊天", text(shows.getAdapter().getView(0, null, shows), R.id.live_data_record_list_item_title));
        String day = text(shows.getAdapter().getView(0, null, shows), R.id.live_data_record_list_item_time);

        data.findViewById(R.id.screens_tab2).performClick();
        AppDriver.until(() -> shows.getAdapter().getCount() > 0 && shows.getAdapter().getView(0, null, shows).findViewById(R.id.live_room_data_collect_item_date) != null);
        assertEquals(day.substring(0, 7), text(shows.getAdapter().getView(0, null, shows), R.id.live_room_data_collect_item_date));
    }
}
