package com.zenroro.club.sv.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job D3: the anchor's room admin — her admins and banned viewers, removing an admin, her live data. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomManagerActivityTest {

    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    private static View row(Activity admins, int list) {
        ListView view = (ListView) ((android.view.ViewGroup) admins.findViewById(list)).getChildAt(1);
        ListAdapter adapter = view.getAdapter();
        return adapter.getCount() == 0 ? null : adapter.getView(0, null, view);
    }

    @Test
    public void anchorSeesAdminsAndBannedRemovesAnAdminAndOpensLiveData() {
        Activity home = AppDriver.login("13800000001", "123456");
        home.findViewById(R.id.home_my).performClick();
        home.findViewById(R.id.my_item_live_manage_layout).performClick();
        Activity manage = AppDriver.next();
        manage.findViewById(R.id.live_manage_layout).performClick();
        Activity admins = AppDriver.next();
        AppDriver.until(() -> ((TextView) admins.findViewById(R.id.live_room_manager_list_num)).getText().length() > 0);

        assertEquals("房管 1/5", ((TextView) admins.findViewById(R.id.live_room_manager_list_num)).getText().toString());
        View admin = row(admins, R.id.live_room_manage_listview);
        assertEquals("阿杰", ((TextView) admin.findViewById(R.id.live_manage_list_item_name)).getText().toString());
        assertEquals("大鹏", ((TextView) row(admins, R.id.live_room_chat_listview).findViewById(R.id.live_manage_list_item_name)).getText().toString());

        admin.findViewById(R.id.live_manage_list_item_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        AppDriver.until(() -> "操作成功".equals(AppDriver.toast()));
        assertEquals("操作成功", AppDriver.toast());
        assertEquals(View.GONE, admins.findViewById(R.id.live_room_manage_listview).getVisibility());

        admins.finish();
        manage.findViewById(R.id.live_data_layout).performClick();
        Activity data = AppDriver.next();
        assertTrue(data instanceof LiveRoomDataActivity);
        assertEquals("直播记录", ((TextView) data.findViewById(R.id.screens_tab1)).getText().toString());
    }
}
