package com.zenroro.club.sv.my.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.club.sv.my.adapter.SlideViewPagerAdapter;

/**
 * A tab strip whose tabs are the images the SlideViewPagerAdapter names per page
 * (getPageType), each with a badge for its unread count.
 */
public class SlidingImageTabLayout extends SlidingTabLayout {

    public SlidingImageTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createTab(PagerAdapter adapter, int position) {
        FrameLayout tab = new FrameLayout(getContext());
        ImageView image = new ImageView(getContext());
        image.setImageResource(((SlideViewPagerAdapter) adapter).getPageType(position));
        tab.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView badge = new TextView(getContext());
        badge.setTextColor(0xffffffff);
        badge.setBackgroundColor(0xffff3f80);
        badge.setVisibility(GONE);
        tab.addView(badge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return tab;
    }

    /** Shows count on tab position's badge; 0 or less hides it. */
    public void setUnReadNum(int position, int count) {
        if (position < 0 || position >= tabStrip.getChildCount()) {
            return;
        }
        TextView badge = (TextView) ((FrameLayout) tabStrip.getChildAt(position)).getChildAt(1);
        badge.setText(String.valueOf(count));
        badge.setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
