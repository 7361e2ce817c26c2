package com.zenroro.club.sv.my.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of text tabs with a line under the current one. Tapping a tab tells the
 * OnSelectedCallBack; the owner moves the line with selectTab and scrollTab as its pager moves.
 */
public class TabLayout extends LinearLayout {

    public interface OnSelectedCallBack {
        void onTabSelected(int index);
    }

    private static final int SELECTED_COLOR = 0xffff3f80;

    private final List<String> titles = new ArrayList<>();
    private final Paint indicatorPaint = new Paint();
    private int normalColor = 0xff999999;
    private int tabWidth = LayoutParams.WRAP_CONTENT;
    private boolean fixedWidth;
    private int selected;
    private float scrollOffset;
    private OnSelectedCallBack onSelectedCallBack;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    public void setNormalColor(int color) {
        normalColor = color;
    }

    /** With fixed, every tab is width px wide; otherwise tabs share the row. */
    public void setTabWidth(int width, boolean fixed) {
        tabWidth = width;
        fixedWidth = fixed;
    }

    public void addTab(int index, String title) {
        titles.add(index, title);
    }

    /** Makes the tab views from the added titles. */
    public void build() {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                    if (onSelectedCallBack != null) {
                        onSelectedCallBack.onTabSelected(index);
                    }
                }
            });
            addView(tab, fixedWidth ? new LayoutParams(tabWidth, LayoutParams.MATCH_PARENT)
                    : new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        selectTab(selected);
    }

    public void selectTab(int index) {
        selected = index;
        scrollOffset = 0;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == index ? SELECTED_COLOR : normalColor);
        }
        invalidate();
    }

    /** Moves the line between tab position and the next as the pager scrolls by offset. */
    public void scrollTab(int position, float offset) {
        selected = position;
        scrollOffset = offset;
        invalidate();
    }

    public void setOnSelectedCallBack(OnSelectedCallBack callBack) {
        onSelectedCallBack = callBack;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getChildAt(selected);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft() + scrollOffset * tab.getWidth();
        float lineHeight = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, getHeight() - lineHeight, left + tab.getWidth(), getHeight(), indicatorPaint);
    }
}
