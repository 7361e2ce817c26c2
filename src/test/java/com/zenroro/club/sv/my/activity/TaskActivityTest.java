package com.zenroro.club.sv.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job E4: the task list from the My tab; the daily login award is claimed. */
@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {
    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    @Test
    public void claimsTheDailyLoginAward() throws Exception {
        Activity task = AppDriver.fromMyTab("13800000004", "123456", R.id.my_item_task_layout);
        ListView list = (ListView) task.findViewById(R.id.newrecord_lv);
        AppDriver.until(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("每日登录", ((TextView) row.findViewById(R.id.task_item_title)).getText().toString());
        row.findViewById(R.id.task_item_btn).performClick();
        AppDriver.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
