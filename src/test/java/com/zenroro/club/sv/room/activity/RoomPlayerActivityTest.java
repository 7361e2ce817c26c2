package com.zenroro.club.sv.room.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.room.RoomDriver;
import com.zenroro.club.sv.room.bean.RoomMsgBean;
import com.zenroro.club.sv.room.chat.MessageType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Job D1: watching a live room — chat, like, gift, leave; a banned or poor viewer is refused. */
@RunWith(RobolectricTestRunner.class)
public class RoomPlayerActivityTest {
    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    private static List<RoomMsgBean> chat(View layer) {
        Adapter adapter = ((ListView) layer.findViewById(R.id.room_msg_list_view)).getAdapter();
        List<RoomMsgBean> lines = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            lines.add((RoomMsgBean) adapter.getItem(i));
        }
        return lines;
    }

    private static RoomMsgBean last(View layer) {
        List<RoomMsgBean> lines = chat(layer);
        return lines.get(lines.size() - 1);
    }

    private static void say(View layer, String text, boolean barrage) {
        layer.findViewById(R.id.live_bottom_msg_input).performClick();
        View input = RoomDriver.popup().getContentView();
        if (barrage) {
            input.findViewById(R.id.live_danmu_ico).performClick();
        }
        ((EditText) input.findViewById(R.id.live_conversation_send_input)).setText(text);
        input.findViewById(R.id.live_conversation_send_btn).performClick();
        AppDriver.pump(800);
    }

    @Test
    public void viewerChatsLikesSendsGiftAndLeaves() {
        Activity room = RoomDriver.enterRoom(AppDriver.login("13800000003", "123456"), "小雨");
        View layer = RoomDriver.layer(room);

        say(layer, "主播晚上好", false);
        assertEquals("主播晚上好", last(layer).getMsg());
        // a barrage runs across the layer and goes within one idle of the looper: it is noted as it comes on screen
        List<String> barrages = new ArrayList<>();
        ((ViewGroup) layer.findViewById(R.id.room_barrage_layout)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                barrages.add(parent.isShown() ? ((TextView) child).getText().toString() : "hidden");
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        say(layer, "弹幕来了", true);
        AppDriver.until(() -> !barrages.isEmpty());
        assertTrue(barrages.toString(), barrages.size() == 1 && barrages.get(0).endsWith(": 弹幕来了"));

        int before = RoomDriver.openGifts(layer);
        RoomDriver.popup().dismiss();
        RoomDriver.sendRose(layer);
        assertEquals(before - 10, RoomDriver.openGifts(layer));
        RoomDriver.popup().dismiss();

        layer.findViewById(R.id.room_touch_layout).performClick();
        AppDriver.pump(800);
        assertEquals(MessageType.Thumbsup, last(layer).getType());

        layer.findViewById(R.id.live_bottom_menu).performClick();
        ((android.view.ViewGroup) RoomDriver.popup().getContentView()).getChildAt(3).performClick(); // room info
        assertTrue(AppDriver.dialog(), AppDriver.dialog().contains("房间名: 小雨的歌房"));

        layer.findViewById(R.id.live_bottom_exit).performClick();
        assertTrue(room.isFinishing());
    }

    @Test
    public void newViewerSeesAnchorCardFollowsAndLacksCoinsForAGift() {
        View layer = RoomDriver.layer(RoomDriver.enterRoom(AppDriver.login("13800000005", "123456"), "小雨"));

        layer.findViewById(R.id.live_master_photo).performClick();
        AppDriver.pump(800);
        assertEquals("小雨", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.live_user_nickname)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        layer.findViewById(R.id.livefollow).performClick();
        AppDriver.pump(800);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.follow_success), AppDriver.toast());
        assertEquals(View.GONE, layer.findViewById(R.id.livefollow).getVisibility());

        assertEquals(0, RoomDriver.openGifts(layer));
        RoomDriver.tapGift(0);
        assertTrue(AppDriver.next() instanceof RechargeDialogActivity);
        layer.findViewById(R.id.live_bottom_exit).performClick();
    }

    @Test
    public void bannedViewerIsToldSo() {
        View layer = RoomDriver.layer(RoomDriver.enterRoom(AppDriver.login("13800000004", "123456"), "小雨"));
        say(layer, "大家好", false);
        assertEquals("你已被禁言", AppDriver.toast());
        layer.findViewById(R.id.live_bottom_exit).performClick();
    }
}
