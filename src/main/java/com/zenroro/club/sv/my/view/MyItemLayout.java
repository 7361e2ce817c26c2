package com.zenroro.club.sv.my.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a settings or "my" list: a title (android:text in the layout, or setTextTitle), and
 * on the right a value text, a tip and an image (a switch or an arrow, android:src) that can take
 * its own clicks.
 */
public class MyItemLayout extends LinearLayout {

    private final TextView titleView;
    private final TextView rightContentView;
    private final TextView tipsView;
    private final ImageView rightImage;

    public MyItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text}); // ascending ids, as Android reads them
        titleView = new TextView(context);
        titleView.setTextColor(0xff333333);
        titleView.setText(a.getText(1));
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightContentView = new TextView(context);
        rightContentView.setTextColor(0xff999999);
        addView(rightContentView);
        tipsView = new TextView(context);
        tipsView.setTextColor(0xffff3f80);
        tipsView.setVisibility(GONE);
        addView(tipsView);
        rightImage = new ImageView(context);
        rightImage.setImageDrawable(a.getDrawable(0));
        addView(rightImage);
        a.recycle();
    }

    public void setTextTitle(String title) {
        titleView.setText(title);
    }

    public void setTextRightContent(String content) {
        rightContentView.setText(content);
    }

    public void setRightImg(Drawable drawable) {
        rightImage.setImageDrawable(drawable);
    }

    public void setRightImgClick(OnClickListener listener) {
        rightImage.setOnClickListener(listener);
    }

    /** Type 0 hides the tip; any other type shows msg, or a dot when there is no text. */
    public void setRightTips(int type, String msg) {
        if (type == 0) {
            tipsView.setVisibility(GONE);
            return;
        }
        tipsView.setText(msg == null || msg.isEmpty() ? "\u25cf" : msg);
        tipsView.setVisibility(VISIBLE);
    }
}
