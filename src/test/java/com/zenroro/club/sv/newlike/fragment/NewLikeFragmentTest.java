package com.zenroro.club.sv.newlike.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshGridViewWithHeaderFooter;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.zenroro.club.sv.bean.http.NewLikeResponse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Job B1: the Like tab recommends people of the other sex from the server. */
@RunWith(RobolectricTestRunner.class)
public class NewLikeFragmentTest {

    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    /** The sexes of the people listed (items between the list's headers and footers). */
    private static Set<Integer> sexes(ListAdapter adapter, int from, int to) {
        Set<Integer> sexes = new HashSet<>();
        for (int i = from; i < to; i++) {
            sexes.add(((NewLikeResponse.NewLike) adapter.getItem(i)).getSex());
        }
        return sexes;
    }

    @Test
    public void manIsRecommendedWomen() {
        Activity home = AppDriver.login("13800000003", "123456");
        AppDriver.elapse(500);
        PullToRefreshGridViewWithHeaderFooter grid = home.findViewById(R.id.new_like_recommend_grid_view);
        final ListAdapter adapter = grid.getRefreshableView().getOriginalAdapter();
        AppDriver.until(() -> adapter.getCount() > 0);
        assertEquals(Collections.singleton(2), sexes(adapter, 0, adapter.getCount()));
        // a pull-down loads page 1 again (its timer is already scheduled) and the header folds up when it is done
        grid.doPullRefreshing(true, 0);
        AppDriver.elapse(10);
        final android.view.View header = grid.getChildAt(0);
        AppDriver.until(() -> header.getLayoutParams().height == 0);
        assertEquals(0, header.getLayoutParams().height);
        assertEquals(Collections.singleton(2), sexes(adapter, 0, adapter.getCount()));
    }

    @Test
    public void womanIsRecommendedMen() {
        Activity home = AppDriver.login("13800000002", "123456");
        AppDriver.elapse(500);
        PullToRefreshListView list = home.findViewById(R.id.new_like_recommend_list_view);
        ListView view = list.getRefreshableView();
        ListAdapter adapter = view.getAdapter();
        AppDriver.until(() -> adapter.getCount() > view.getHeaderViewsCount() + view.getFooterViewsCount());
        assertEquals(Collections.singleton(1), sexes(adapter, view.getHeaderViewsCount(), adapter.getCount() - view.getFooterViewsCount()));
    }
}
