package com.zenroro.club.sv.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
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
public class UserInfoActivityTest {
    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    private static Activity profile(int uid) {
        AppDriver.signIn("13800000003", "123456");
        return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("touid", uid));
    }

    @Test
    public void followThenReportFromTheMoreMenu() {
        Activity info = profile(10005);
        assertEquals("Lily", ((TextView) info.findViewById(R.id.likeusername)).getText().toString());
        info.findViewById(R.id.userinfo_foolow).performClick();
        AppDriver.until(() -> "关注成功".equals(AppDriver.toast()));
        assertEquals("关注成功", AppDriver.toast());
        assertEquals(View.GONE, info.findViewById(R.id.userinfo_foolow).getVisibility());
        info.findViewById(R.id.userinfo_to_im).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().toUri(0).contains("10005"));

        info.findViewById(R.id.edit_icon_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_more_report).performClick();
        Activity report = AppDriver.next();
        ListView reasons = report.findViewById(R.id.report_list);
        reasons.performItemClick(null, 0, 0);
        report.findViewById(R.id.report_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        AppDriver.until(() -> "举报成功".equals(AppDriver.toast()));
        assertEquals("举报成功", AppDriver.toast());
        assertTrue(report.isFinishing());
    }

    @Test
    public void aReportNeedsAReason() {
        Activity info = profile(10011);
        info.findViewById(R.id.edit_icon_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_more_report).performClick();
        Activity report = AppDriver.next();
        report.findViewById(R.id.report_btn).performClick();
        assertEquals("请选择举报理由", AppDriver.toast());
    }
}
