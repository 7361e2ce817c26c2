package com.zenroro.club.sv.my.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The signing agreement's WebView: tells its listener of every scroll and of reaching the top
 * or the end of the page (the agreement counts as read at the end).
 */
public class MySignGrilWebView extends WebView {

    public interface OnScrollChangeListener {
        void onScrollChanged(int left, int top, int oldLeft, int oldTop);

        void onPageTop(int left, int top, int oldLeft, int oldTop);

        void onPageEnd(int left, int top, int oldLeft, int oldTop);
    }

    private OnScrollChangeListener scrollListener;

    public MySignGrilWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (scrollListener == null) {
            return;
        }
        float contentHeight = getContentHeight() * getScale();
        if (top + getHeight() >= contentHeight - 1) {
            scrollListener.onPageEnd(left, top, oldLeft, oldTop);
        } else if (top == 0) {
            scrollListener.onPageTop(left, top, oldLeft, oldTop);
        } else {
            scrollListener.onScrollChanged(left, top, oldLeft, oldTop);
        }
    }
}
