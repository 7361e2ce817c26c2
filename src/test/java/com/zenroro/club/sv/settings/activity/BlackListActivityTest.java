package com.zenroro.club.sv.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import static org.robolectric.Shadows.shadowOf;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
@RunWith(RobolectricTestRunner.class)
public class BlackListActivityTest {
    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    @Test
    public void aBlockedUserIsListedAndRemoved() {
        Activity settings = AppDriver.fromMyTab("13800000004", "123456", R.id.my_item_settings_layout);
        Activity info = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), com.zenroro.club.sv.my.activity.UserInfoActivity.class).putExtra("touid", 10012));
        info.findViewById(R.id.edit_icon_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_more_addblack).performClick();
        AppDriver.until(() -> "加入黑名单成功".equals(AppDriver.toast()));
        assertEquals("加入黑名单成功", AppDriver.toast());

        settings.findViewById(R.id.settings_privacy).performClick();
        AppDriver.next().findViewById(R.id.settings_blacklist).performClick();
        Activity black = AppDriver.next();
        assertTrue(AppDriver.tree(black.getWindow().getDecorView()).contains("\"晴天\""));

        ListView list = black.findViewById(R.id.my_black_list);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popu_long_click_item_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        AppDriver.until(() -> "操作成功".equals(AppDriver.toast()));
        assertEquals("操作成功", AppDriver.toast());
    }
}
