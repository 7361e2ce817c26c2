package com.zenroro.club.sv.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.msg.activity.OfficialMsgActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job B3: the Messages tab lists recent chats with their unread counts; long-press clears one. */
@RunWith(RobolectricTestRunner.class)
public class MsgFragmentTest {

    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void messageFromWomanShowsUnreadAndLongPressClearsIt() {
        NIMClient.deliver("10011", MessageBuilder.createTextMessage("10011", SessionTypeEnum.P2P, "晚上好"));
        Activity home = AppDriver.login("13800000003", "123456");
        home.findViewById(R.id.home_msg).performClick();
        AppDriver.pump(500);

        ListView list = home.findViewById(R.id.msg_list);
        RecentContact top = (RecentContact) list.getAdapter().getItem(0);
        assertEquals("10011", top.getContactId());
        View row = list.getChildAt(0);
        assertEquals("晚上好", text(row, R.id.msg_recent_content));
        assertEquals("小雨", text(row, R.id.msg_recent_name));
        assertEquals(String.valueOf(top.getUnreadCount()), text(row, R.id.msg_recent_unread));
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_message_unread_view).getVisibility());
        // a new message moves the home badge at once
        TextView badge = home.findViewById(R.id.home_message_unread_view);
        int unread = Integer.parseInt(badge.getText().toString());
        NIMClient.deliver("10005", MessageBuilder.createTextMessage("10005", SessionTypeEnum.P2P, "你好"));
        AppDriver.until(() -> !String.valueOf(unread).equals(badge.getText().toString()));
        assertEquals(String.valueOf(unread + 1), badge.getText().toString());

        int before = list.getAdapter().getCount();
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        View clear = null;
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            clear = clear != null ? clear : root.findViewById(R.id.popu_long_click_item_clear);
        }
        clear.performClick();
        AppDriver.pump(200);
        assertEquals(before - 1, list.getAdapter().getCount());
    }

    @Test
    public void officialEntryOpensOfficialMessages() {
        Activity home = AppDriver.login("13800000004", "123456");
        home.findViewById(R.id.home_msg).performClick();
        home.findViewById(R.id.msg_official).performClick();
        assertTrue(AppDriver.next() instanceof OfficialMsgActivity);
    }
}
