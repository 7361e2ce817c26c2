package com.zenroro.club.sv.msg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job B3: the Messages tab lists recent chats with their names and unread counts, home's badge
 * follows new messages, and the long-press menu clears a chat. (Its official, fans and stranger
 * entries: OfficialMsgActivityTest; its friends entry: FollowAndFansListActivityTest.)
 */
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
    public void messagesShowUnreadAndLongPressClearsAChat() {
        NIMClient.deliver("10011", MessageBuilder.createTextMessage("10011", SessionTypeEnum.P2P, "晚上好"));
        Activity home = AppDriver.messagesTab("13800000003", "123456");

        ListView list = home.findViewById(R.id.msg_list);
        AppDriver.until(() -> list.getChildCount() > 0 && "小雨".equals(text(list.getChildAt(0), R.id.msg_recent_name)));
        RecentContact top = (RecentContact) list.getAdapter().getItem(0);
        assertEquals("10011", top.getContactId());
        View row = list.getChildAt(0);
        assertEquals("晚上好", text(row, R.id.msg_recent_content));
        assertEquals("小雨", text(row, R.id.msg_recent_name));
        assertEquals("1", text(row, R.id.msg_recent_unread));
        // a new message moves the home badge at once
        TextView badge = home.findViewById(R.id.home_message_unread_view);
        assertEquals(View.VISIBLE, badge.getVisibility());
        int unread = Integer.parseInt(badge.getText().toString());
        NIMClient.deliver("10005", MessageBuilder.createTextMessage("10005", SessionTypeEnum.P2P, "你好"));
        AppDriver.until(() -> !String.valueOf(unread).equals(badge.getText().toString()));
        assertEquals(String.valueOf(unread + 1), badge.getText().toString());
        AppDriver.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("Lily", text(list.getChildAt(0), R.id.msg_recent_name));

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popu_long_click_item_clear).performClick();
        AppDriver.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("10005", ((RecentContact) list.getAdapter().getItem(0)).getContactId());
    }
}
