package com.zenroro.club.sv.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshGridViewWithHeaderFooter;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job B2: the Live tab: the hall, followed and found pages list the rooms on air; a banner opens its page. */
@RunWith(RobolectricTestRunner.class)
public class LiveHomeFragmentTest {

    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    private static List<String> rooms(ListView view) {
        ListAdapter adapter = view.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = view.getHeaderViewsCount(); i < adapter.getCount() - view.getFooterViewsCount(); i++) {
            names.add(((HallMasterData) adapter.getItem(i)).getRoomname());
        }
        return names;
    }

    @Test
    public void hallFollowedAndFoundPagesListTheRoomOnAirAndBannerOpensItsPage() {
        Activity home = AppDriver.login("13800000003", "123456");
        home.findViewById(R.id.home_live).performClick();
        AppDriver.elapse(500);
        ListView hall = ((PullToRefreshListView) home.findViewById(R.id.hall_list)).getRefreshableView();
        ViewPager banners = home.findViewById(R.id.live_home_viewpager).findViewById(R.id.banner_viewpager);
        AppDriver.until(() -> rooms(hall).size() > 0 && banners.getChildCount() > 0);
        assertEquals(Arrays.asList("小雨的歌房"), rooms(hall));

        banners.getChildAt(0).performClick();
        Activity page = AppDriver.next();
        assertTrue(page instanceof BannerWebViewActivity);
        assertEquals("直播活动", ((TextView) page.findViewById(R.id.top_title)).getText().toString());

        // he follows 小雨, who is on air
        home.findViewById(R.id.live_home_follow).performClick();
        AppDriver.elapse(500);
        ListView follow = ((PullToRefreshListView) home.findViewById(R.id.follow_live_list)).getRefreshableView();
        AppDriver.until(() -> rooms(follow).size() > 0);
        assertEquals(Arrays.asList("小雨的歌房"), rooms(follow));

        home.findViewById(R.id.live_home_found).performClick();
        AppDriver.elapse(500);
        GridViewWithHeaderAndFooter found = ((PullToRefreshGridViewWithHeaderFooter) home.findViewById(R.id.nearby_user_list)).getRefreshableView();
        AppDriver.until(() -> found.getOriginalAdapter().getCount() > 0);
        assertEquals("小雨的歌房", ((HallMasterData) found.getOriginalAdapter().getItem(0)).getRoomname());
    }
}
