package com.zenroro.club.sv.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job F2: a user blocked from the chat settings is listed in settings, privacy, black list; a long
 * press removes them (after a confirm), and the list the server keeps is empty when opened anew.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BlackListActivityTest {
    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    private static Activity blackList(Activity home) {
        AppDriver.fromMyTab(home, R.id.my_item_settings_layout).findViewById(R.id.settings_privacy).performClick();
        AppDriver.next().findViewById(R.id.settings_blacklist).performClick();
        return AppDriver.next();
    }

    @Test
    public void aBlockedUserIsListedAndRemoved() {
        NIMClient.deliver("10005", MessageBuilder.createTextMessage("10005", SessionTypeEnum.P2P, "hi"));
        Activity home = AppDriver.messagesTab("13800000004", "123456");
        AppDriver.homeStarted();
        AppDriver.chatFromMessages(home, "10005").findViewById(R.id.p2p_message_setting).performClick();
        Activity chatSettings = AppDriver.next();
        ImageView black = (ImageView) ((ViewGroup) chatSettings.findViewById(R.id.chat_settings_black)).getChildAt(3);
        black.performClick();
        AppDriver.until(() -> shadowOf(black.getDrawable()).getCreatedFromResId() == R.drawable.on);

        Activity blackList = blackList(home);
        ListView list = blackList.findViewById(R.id.my_black_list);
        AppDriver.until(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(AppDriver.tree(list.getAdapter().getView(0, null, list)).contains("\"Lily\""));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popu_long_click_item_clear).performClick();
        assertTrue(AppDriver.dialog().contains("确定移除吗？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        AppDriver.until(() -> "操作成功".equals(AppDriver.toast()));
        assertEquals("操作成功", AppDriver.toast());
        assertEquals(View.VISIBLE, blackList.findViewById(R.id.no_content).getVisibility());

        Activity again = blackList(home);
        AppDriver.settle();
        assertEquals(View.VISIBLE, again.findViewById(R.id.no_content).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.my_black_list).getVisibility());
    }
}
