package com.zenroro.club.sv.my.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scrolling to a ScrollChangedListener.
 */
public class ObservableScrollView extends ScrollView {

    private ScrollChangedListener listener;

    private final Runnable stopCheck = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onScrollStopped(true);
            }
        }
    };

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(ScrollChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener == null) {
            return;
        }
        listener.onScrollChanged(t, oldt);
        if (t > oldt) {
            listener.onScrollDown();
        } else if (t < oldt) {
            listener.onScrollUp();
        }
        removeCallbacks(stopCheck);
        postDelayed(stopCheck, 100);
    }
}
