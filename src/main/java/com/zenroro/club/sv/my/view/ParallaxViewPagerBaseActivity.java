package com.zenroro.club.sv.my.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

/**
 * A screen with a header over a pager of lists: scrolling the current list slides the header up
 * (down to minTranslation), and a page that comes into view is lined up under the header.
 * Subclasses measure the header (initHeader), build the pager (initPager) and move the header
 * (updateHeaderTranslation).
 */
public abstract class ParallaxViewPagerBaseActivity extends BaseActivity implements ScrollListener {

    protected View headerView;
    protected ViewPager viewPager;
    protected ParallaxFragmentPagerAdapter pagerAdapter;
    protected int headerHeight;
    /** The full header height, which each page's list leaves free above its first row. */
    protected int maxTranslation;
    protected int minTranslation;
    protected int pageCount;

    protected abstract void initHeader();

    protected abstract void initPager();

    /** scrollY is how far the current page's list has scrolled. */
    protected abstract void updateHeaderTranslation(int scrollY);

    protected ViewPager.OnPageChangeListener getPageChangeListener() {
        return new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ScrollListener holder = pagerAdapter == null ? null : pagerAdapter.getScrollTabHolder(position);
                if (holder != null) {
                    holder.onScrollPositionChanged((int) (headerView.getHeight() + headerView.getTranslationY()), position);
                }
            }
        };
    }

    @Override
    public void onScrollPositionChanged(int y, int position) {
    }

    @Override
    public void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagerPosition) {
        if (viewPager == null || pagerPosition != viewPager.getCurrentItem()) {
            return;
        }
        View first = view.getChildAt(0);
        int scrollY = firstVisibleItem == 0 && first != null ? -first.getTop() : headerHeight;
        updateHeaderTranslation(scrollY);
    }
}
