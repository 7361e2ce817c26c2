package com.zenroro.club.sv.newlike.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshGridViewWithHeaderFooter;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.zenroro.club.sv.bean.http.NewLikeResponse;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Job B1: the Like tab: people of the other sex recommended by the server (a man's grid, a woman's
 * list), the popularity and find pages its tabs select, and the new users a woman opens from it.
 * (Nearby: SearchUserAcitivtyTest; the card deck of CardSlidePanel: SpeedChatBoyActivityTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class NewLikeFragmentTest {

    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    /** The people listed (items between the list's headers and footers). */
    private static List<NewLikeResponse.NewLike> people(ListAdapter adapter, int from, int to) {
        List<NewLikeResponse.NewLike> people = new ArrayList<>();
        for (int i = from; i < to; i++) {
            people.add((NewLikeResponse.NewLike) adapter.getItem(i));
        }
        return people;
    }

    private static Set<Integer> sexes(List<NewLikeResponse.NewLike> people) {
        Set<Integer> sexes = new HashSet<>();
        for (NewLikeResponse.NewLike like : people) {
            sexes.add(like.getSex());
        }
        return sexes;
    }

    /** Taps a tab of the Like tab and returns what its page shows: the top user, then the names on the grid's tiles. */
    private static List<String> tab(Activity home, int tab, int page) {
        home.findViewById(tab).performClick();
        AppDriver.elapse(300);
        ViewPager pager = home.findViewById(R.id.new_like_viewpager);
        assertEquals(page, pager.getCurrentItem());
        View view = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
        GridViewWithHeaderAndFooter list = ((PullToRefreshGridViewWithHeaderFooter) view.findViewById(R.id.new_like_grid_view)).getRefreshableView();
        TextView top = list.getAdapter().getView(0, null, list).findViewById(R.id.new_like_popularity_top_nickname);
        ListAdapter grid = list.getOriginalAdapter();
        AppDriver.until(() -> top.length() > 0 && grid.getCount() > 0);
        List<String> names = new ArrayList<>(Collections.singletonList(top.getText().toString()));
        for (int i = 0; i < grid.getCount(); i++) {
            names.add(((TextView) grid.getView(i, null, list).findViewById(R.id.new_like_item_nickname)).getText().toString());
        }
        return names;
    }

    @Test
    public void manIsRecommendedWomenAndSeesThePopularityAndFindPages() {
        Activity home = AppDriver.login("13800000003", "123456");
        AppDriver.elapse(500);
        PullToRefreshGridViewWithHeaderFooter grid = home.findViewById(R.id.new_like_recommend_grid_view);
        final ListAdapter adapter = grid.getRefreshableView().getOriginalAdapter();
        AppDriver.until(() -> adapter.getCount() > 0);
        assertEquals(Collections.singleton(2), sexes(people(adapter, 0, adapter.getCount())));
        // a pull-down loads page 1 again (its timer is already scheduled) and the header folds up when it is done
        grid.doPullRefreshing(true, 0);
        AppDriver.elapse(10);
        final View header = grid.getChildAt(0);
        AppDriver.until(() -> header.getLayoutParams().height == 0);
        assertEquals(0, header.getLayoutParams().height);
        assertEquals(Collections.singleton(2), sexes(people(adapter, 0, adapter.getCount())));

        // popularity and find: the women by gifts received (none yet: in the server's order), the first on top
        assertEquals(Arrays.asList("小雨", "晴天", "Lily"), tab(home, R.id.new_like_popularity, 1));
        assertEquals(Arrays.asList("小雨", "晴天", "Lily"), tab(home, R.id.new_like_find, 2));
    }

    @Test
    public void womanIsRecommendedMenAndOpensTheNewUsers() {
        Activity home = AppDriver.login("13800000002", "123456");
        AppDriver.elapse(500);
        PullToRefreshListView list = home.findViewById(R.id.new_like_recommend_list_view);
        ListView view = list.getRefreshableView();
        ListAdapter adapter = view.getAdapter();
        AppDriver.until(() -> adapter.getCount() > view.getHeaderViewsCount() + view.getFooterViewsCount());
        assertEquals(Collections.singleton(1), sexes(people(adapter, view.getHeaderViewsCount(), adapter.getCount() - view.getFooterViewsCount())));

        // the new men, newest first
        home.findViewById(R.id.audioboy_newlike_menu).performClick();
        Activity fresh = AppDriver.next();
        assertEquals("最新学长", ((TextView) fresh.findViewById(R.id.new_nearby_title)).getText().toString());
        ListView men = (ListView) ((ViewGroup) fresh.findViewById(R.id.newlikenearby_lv)).getChildAt(1);
        AppDriver.until(() -> men.getAdapter() != null && men.getAdapter().getCount() >= 2);
        List<String> names = new ArrayList<>();
        for (NewLikeResponse.NewLike like : people(men.getAdapter(), 0, men.getAdapter().getCount())) {
            names.add(like.getNickname());
        }
        assertEquals(Arrays.asList("大鹏", "阿杰"), names);
    }
}
