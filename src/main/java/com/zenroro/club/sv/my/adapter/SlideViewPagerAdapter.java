/*
 * Abstract ParallaxFragmentPagerAdapter base whose destroyItem does nothing when the pager
 * discards a page; subclasses must supply getPageType for each position.
 */
package com.zenroro.club.sv.my.adapter;

import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.zenroro.club.sv.my.view.ParallaxFragmentPagerAdapter;

public abstract class SlideViewPagerAdapter extends ParallaxFragmentPagerAdapter {

    public SlideViewPagerAdapter(FragmentManager fm, int layoutResId) {
        super(fm, layoutResId);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    public abstract int getPageType(int position);
}
