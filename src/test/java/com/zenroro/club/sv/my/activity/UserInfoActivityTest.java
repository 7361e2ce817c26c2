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
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshGridViewWithHeaderFooter;
import com.zenroro.club.sv.bean.http.NewLikeResponse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job E1: a woman's profile opened from the like tab — follow, chat, report (a reason is asked
 * for first), and from the more menu unfollow and the black list. (The profile itself offers no
 * call or gift: those are in the chat it opens.)
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    /** From home's like tab, taps the recommended person with the nickname; returns the profile it opens. */
    private static Activity profile(Activity home, String nickname) {
        AppDriver.elapse(500);
        PullToRefreshGridViewWithHeaderFooter grid = home.findViewById(R.id.new_like_recommend_grid_view);
        ListAdapter people = grid.getRefreshableView().getOriginalAdapter();
        AppDriver.until(() -> people.getCount() > 0);
        for (int i = 0; i < people.getCount(); i++) {
            if (nickname.equals(((NewLikeResponse.NewLike) people.getItem(i)).getNickname())) {
                people.getView(i, null, grid.getRefreshableView()).findViewById(R.id.newlike_item_menu).performClick();
                return AppDriver.next();
            }
        }
        throw new AssertionError("no " + nickname + " on the like tab: " + people.getCount());
    }

    private static void more(Activity info, int item) {
        info.findViewById(R.id.edit_icon_menu).performClick();
        AppDriver.dialogWith(item).findViewById(item).performClick();
    }

    @Test
    public void followChatReportUnfollowAndBlock() {
        Activity info = profile(AppDriver.login("13800000003", "123456"), "晴天");
        assertTrue(info instanceof UserInfoActivity);
        AppDriver.until(() -> "晴天".equals(((TextView) info.findViewById(R.id.likeusername)).getText().toString()));
        assertEquals("晴天", ((TextView) info.findViewById(R.id.likeusername)).getText().toString());

        assertEquals("关注成功", AppDriver.clickForToast(info.findViewById(R.id.userinfo_foolow)));
        assertEquals(View.GONE, info.findViewById(R.id.userinfo_foolow).getVisibility());

        info.findViewById(R.id.userinfo_to_im).performClick();
        Activity chat = AppDriver.next();
        String screen = AppDriver.tree(chat.getWindow().getDecorView());
        assertTrue(screen, screen.contains("晴天"));
        chat.finish();

        more(info, R.id.dialog_more_report);
        Activity report = AppDriver.next();
        assertEquals("请选择举报理由", AppDriver.clickForToast(report.findViewById(R.id.report_btn)));
        ((ListView) report.findViewById(R.id.report_list)).performItemClick(null, 1, 1);
        report.findViewById(R.id.report_btn).performClick();
        assertEquals("举报成功", AppDriver.clickForToast(AppDriver.dialogWith(R.id.dialog_positive_button).findViewById(R.id.dialog_positive_button)));
        assertTrue(report.isFinishing());

        info.findViewById(R.id.edit_icon_menu).performClick();
        assertEquals("已取消关注", AppDriver.clickForToast(AppDriver.dialogWith(R.id.dialog_cancelfollow).findViewById(R.id.dialog_cancelfollow)));
        assertEquals(View.VISIBLE, info.findViewById(R.id.userinfo_foolow).getVisibility());

        info.findViewById(R.id.edit_icon_menu).performClick();
        assertEquals("加入黑名单成功", AppDriver.clickForToast(AppDriver.dialogWith(R.id.dialog_more_addblack).findViewById(R.id.dialog_more_addblack)));
    }
}
