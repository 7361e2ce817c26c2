package com.zenroro.club.sv.my.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Pages the lists under a shared parallax header. It keeps each page's ScrollListener so the
 * activity can line a newly shown page up with the header.
 */
public abstract class ParallaxFragmentPagerAdapter extends FragmentPagerAdapter {

    private final int pageCount;
    private final SparseArray<ScrollListener> scrollTabHolders = new SparseArray<>();

    public ParallaxFragmentPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        if (fragment instanceof ScrollListener) {
            scrollTabHolders.put(position, (ScrollListener) fragment);
        }
        return fragment;
    }

    /** The page's list at position, or null before the pager made it. */
    public ScrollListener getScrollTabHolder(int position) {
        return scrollTabHolders.get(position);
    }

    @Override
    public abstract Fragment getItem(int position);
}
