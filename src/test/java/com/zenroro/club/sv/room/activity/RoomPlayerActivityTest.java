package com.zenroro.club.sv.room.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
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
import com.zenroro.club.sv.room.chat.RoomSession;
import com.zenroro.club.sv.room.ksyfloat.KSYFloatingWindowView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Job D1: watching a live room entered from the live tab — chat (an empty line refused), barrage, like, gift,
 * online list and user card, room info, share, floating player and back, leave; following the anchor; a banned
 * or poor viewer is refused.
 */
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
        return lines.isEmpty() ? new RoomMsgBean() : lines.get(lines.size() - 1);
    }

    /** Types the text into the room's input (as a barrage if asked) and sends it; returns the toast it led to, if any. */
    private static String say(View layer, String text, boolean barrage) {
        org.robolectric.shadows.ShadowToast.reset();
        layer.findViewById(R.id.live_bottom_msg_input).performClick();
        View input = RoomDriver.popup().getContentView();
        if (barrage) {
            input.findViewById(R.id.live_danmu_ico).performClick();
        }
        ((EditText) input.findViewById(R.id.live_conversation_send_input)).setText(text);
        input.findViewById(R.id.live_conversation_send_btn).performClick();
        AppDriver.settle();
        return AppDriver.toast();
    }

    /** Opens the room's menu and taps its item with the given text. */
    private static void menu(View layer, String item) {
        layer.findViewById(R.id.live_bottom_menu).performClick();
        ViewGroup items = (ViewGroup) RoomDriver.popup().getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (item.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
                AppDriver.settle();
                return;
            }
        }
        throw new AssertionError("no " + item + " in the menu");
    }

    private static String card() {
        AppDriver.until(() -> AppDriver.dialogWith(R.id.live_user_nickname) != null
                && ((TextView) AppDriver.dialogWith(R.id.live_user_nickname).findViewById(R.id.live_user_nickname)).getText().length() > 0);
        String nickname = ((TextView) AppDriver.dialogWith(R.id.live_user_nickname).findViewById(R.id.live_user_nickname)).getText().toString();
        AppDriver.dialogWith(R.id.live_user_nickname).dismiss();
        return nickname;
    }

    @Test
    public void viewerChatsLikesSendsGiftAndLeaves() {
        Activity room = RoomDriver.watch("13800000003");
        View layer = RoomDriver.layer(room);

        assertEquals("消息内容不能为空", say(layer, "  ", false));
        say(layer, "主播晚上好", false);
        AppDriver.until(() -> "主播晚上好".equals(last(layer).getMsg()));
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

        layer.findViewById(R.id.room_touch_layout).performClick();
        AppDriver.until(() -> last(layer).getType() == MessageType.Thumbsup);
        assertEquals(MessageType.Thumbsup, last(layer).getType());

        // a rose: the viewer's coins go down by its price, the anchor's beans up by as much
        int before = RoomDriver.openGifts(layer);
        RoomDriver.popup().dismiss();
        RoomDriver.sendRose(layer);
        assertEquals(before - 10, RoomDriver.openGifts(layer));
        RoomDriver.popup().dismiss();
        AppDriver.until(() -> "10".equals(((TextView) layer.findViewById(R.id.master_jqnumber)).getText().toString()));
        assertEquals("10", ((TextView) layer.findViewById(R.id.master_jqnumber)).getText().toString());

        // the online list holds the viewer; a tap opens the card the server fills
        RecyclerView online = layer.findViewById(R.id.live_top_user_layout);
        AppDriver.until(() -> online.getChildCount() > 0);
        online.getChildAt(0).performClick();
        assertEquals("阿杰", card());

        menu(layer, "房间信息");
        assertTrue(AppDriver.dialogs(), AppDriver.dialogs().contains("房间名: 小雨的歌房"));
        ViewGroup items = (ViewGroup) RoomDriver.popup().getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            assertNotEquals("结束直播", ((TextView) items.getChildAt(i)).getText().toString()); // only the anchor stops the live
        }

        menu(layer, "分享");
        AppDriver.until(() -> ((TextView) RoomDriver.popup().getContentView().findViewById(R.id.share_pop_content)).getText().toString().startsWith("分享直播间"));
        assertEquals("分享直播间，已分享 0 次", ((TextView) RoomDriver.popup().getContentView().findViewById(R.id.share_pop_content)).getText().toString());
        assertEquals("您还未安装微信客户端", AppDriver.clickForToast(RoomDriver.popup().getContentView().findViewById(R.id.room_share_wx)));

        // the floating player: the room closes into a small window; a tap on it opens the room again with its chat
        ShadowSettings.setCanDrawOverlays(true);
        menu(layer, "悬浮窗");
        assertTrue(room.isFinishing());
        KSYFloatingWindowView floating = RoomSession.getInstance().getFloatingWindow();
        assertTrue(floating.isAttachedToWindow());
        floating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        floating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        Activity again = AppDriver.next();
        assertTrue(again instanceof RoomPlayerActivity);
        assertTrue(!floating.isAttachedToWindow());
        View layer2 = RoomDriver.layer(again);
        AppDriver.until(() -> chat(layer2).stream().anyMatch(line -> "主播晚上好".equals(line.getMsg())));
        assertTrue(chat(layer2).stream().anyMatch(line -> "主播晚上好".equals(line.getMsg())));

        layer2.findViewById(R.id.live_bottom_exit).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void newViewerSeesAnchorCardFollowsAndLacksCoinsForAGift() {
        View layer = RoomDriver.layer(RoomDriver.watch("13800000005"));

        layer.findViewById(R.id.live_master_photo).performClick();
        assertEquals("小雨", card());

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.follow_success), AppDriver.clickForToast(layer.findViewById(R.id.livefollow)));
        assertEquals(View.GONE, layer.findViewById(R.id.livefollow).getVisibility());

        assertEquals(0, RoomDriver.openGifts(layer));
        RoomDriver.tapGift(0);
        assertTrue(AppDriver.next() instanceof RechargeDialogActivity);
        layer.findViewById(R.id.live_bottom_exit).performClick();
    }

    @Test
    public void bannedViewerIsToldSo() {
        View layer = RoomDriver.layer(RoomDriver.watch("13800000004"));
        assertEquals("你已被禁言", say(layer, "大家好", false));
        layer.findViewById(R.id.live_bottom_exit).performClick();
    }
}
