package com.zenroro.club.sv.base.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that can scroll smoothly to a place over a chosen time (a tab strip
 * following its pager).
 */
public class SlowHorizontalScrollView extends HorizontalScrollView {

    public SlowHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void smoothScrollTo(int x, int y, int durationMillis) {
        ObjectAnimator.ofInt(this, "scrollX", x).setDuration(durationMillis).start();
    }
}
