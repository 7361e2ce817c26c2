/*
 * Lays out a TextView and one other child, placing the second child either beside single-line
 * text, right after the text's last line, or below the text, within a fixed width cap. onMeasure
 * first wraps the text in an off-screen StaticLayout at that width to learn its line count and
 * where its last line ends. It then switches the TextView between single- and multi-line to match,
 * measures both children, picks one of three modes, and stores it in layoutMode with the last-line
 * position fields. onLayout reads those fields, so it relies on onMeasure having run first.
 * Measuring throws unless there are exactly two children and the first is a TextView.
 */
package com.zenroro.club.sv.base.ui.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

/**
 * 自定义文本显示布局（1个文本控件 1个任意内容的控件）
 */
public class CustomTextViewLayout extends ViewGroup {

    private int lineCount;                  // 文本总行数
    private int lastLineTop;                // 文本最后一行的顶部位置
    private int lastLineBottom;             // 文本最后一行的底部位置
    private float lastLineRight;            // 文本最后一行的右侧结束位置
    private float singleLineWidth;          // 文本单行状况下的实际长度
    private int maxWidth;                   // 组合布局整体的最大宽度
    private int layoutMode;                 // 组合布局的模式 1&2 文本与内容控总在一行  3 文本与内容控分两行

    /**
     * Extra horizontal space added to the single-line text width in mode 1, both in the measured
     * width and where the second child starts; set through setLeftMargin.
     */
    private int leftMargin;

    public CustomTextViewLayout(Context context) {
        super(context);
    }

    public CustomTextViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int counter = getChildCount();
        MeasureSpec.getSize(widthMeasureSpec);

        // The cap is a fixed dip2px(262 - 9) value, not the width the parent offers; it drives
        // both the text wrapping and the width of modes 2 and 3.
        maxWidth = ScreenUtil.dip2px(262 - 9);

        if (counter != 2) {
            throw new RuntimeException("CustomLayout child count must is 2");
        }

        if (!(getChildAt(0) instanceof TextView)) {
            throw new RuntimeException("CustomLayout first child view not a TextView");
        }

        TextView textView = (TextView) getChildAt(0);

        // 根据文本内容计算行数等参数，需在 measureChildren 前调用
        measureLayout(textView.getText(), maxWidth, textView.getMeasuredWidth(), textView.getPaint());

        // Switched before measureChildren so the TextView is measured in the line mode that
        // matches the StaticLayout's line count.
        if (lineCount <= 1) {
            // 只有一行内容，使用单行模式
            textView.setSingleLine(true);
        } else {
            // 当内容超过1行时，产生换行行为
            textView.setSingleLine(false);
        }

        // 第二步 分别测量各对子控件得参数并设置整体区域参数
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int childHeight = textView.getMeasuredHeight();

        View childTwoView = getChildAt(1);
        // 情况一：childTwoView 为 GONE
        if (childTwoView.getVisibility() == GONE) {
            // With the second child GONE its size is ignored: one line gives text width plus
            // leftMargin, more lines take the full maxWidth.
            if (lineCount <= 1) {
                // 情况1.1：文本单行
                setMeasuredDimension((int)singleLineWidth + leftMargin, childHeight);
                layoutMode = 1;
            } else {
                // 情况1.2：文本多行
                setMeasuredDimension(maxWidth, childHeight);
                layoutMode = 2;
            }
            return;
        }

        // 情况二 childTwoView 显示
        int controlWidth = childTwoView.getMeasuredWidth();
        int controlHeight = childTwoView.getMeasuredHeight();
        if (lineCount <= 1) {
            // 情况2.1：文本单行
            int tempWidth = (int)singleLineWidth + controlWidth + leftMargin;
            // Example: text 100px, control 40px, leftMargin 10px gives 150px; if that fits
            // maxWidth both share one row as tall as the taller child, otherwise the control drops
            // below the text.
            if (tempWidth <= maxWidth) {
                // 情况2.1.1 textview与childtwoview可一行显示
                setMeasuredDimension(tempWidth, Math.max(childHeight, controlHeight));
                layoutMode = 1;
            } else {
                // 情况2.1.2 textview与childtwoview不可一行显示
                setMeasuredDimension(maxWidth, childHeight + controlHeight);
                layoutMode = 3;
            }
        } else {
            // 情况2.2：文本多行
            if (controlWidth + (int)lastLineRight <= maxWidth) {
                // 情况2.2.1 最后一行与childtwoview可一行显示
                int tempHeight = Math.max(childHeight, controlHeight + lastLineTop);
                // The control starts at the last line's top, so height must cover lastLineTop plus
                // its height; e.g. lastLineTop 60, control 30, text 80 gives 90.
                setMeasuredDimension(maxWidth, tempHeight);
                layoutMode = 2;
            } else {
                // 情况2.2.2 最后一行与childtwoview不可一行显示
                setMeasuredDimension(maxWidth, childHeight + controlHeight);
                layoutMode = 3;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        TextView textView = (TextView) getChildAt(0);
        View childTwoView = getChildAt(1);

        int childHeight = textView.getMeasuredHeight();

        View childView2;

        // layoutMode starts at 0 and only onMeasure sets it to 1, 2 or 3.
        switch (layoutMode) {
            case 1:
                // 模式1：文本和非文本的内容在一行显示
                textView.layout(0, 0, (int)singleLineWidth + leftMargin, childHeight);
                // 布局非文本内容
                if (childTwoView.getVisibility() == VISIBLE) {
                    childView2 = getChildAt(1);
                    childView2.layout((int)singleLineWidth + leftMargin, 0,
                            (int)singleLineWidth + leftMargin + childView2.getMeasuredWidth(),
                            childView2.getMeasuredHeight());
                }
                break;
            case 2:
                // 模式2：非文本内容紧跟在文本最后一行尾部
                textView.layout(0, 0, maxWidth, childHeight);
                // 布局非文本内容
                if (childTwoView.getVisibility() == VISIBLE) {
                    childView2 = getChildAt(1);
                    // The control starts where the last line ends and is raised 2 dp above that
                    // line's top.
                    childView2.layout((int)lastLineRight,
                            lastLineTop - ScreenUtil.dip2px(2), (int)lastLineRight + childView2.getMeasuredWidth(),
                            lastLineTop - ScreenUtil.dip2px(2) + childView2.getMeasuredHeight());
                }
                break;
            case 3:
                // 模式3：非文本内容放在文本下方
                textView.layout(0, 0, maxWidth, childHeight);
                childView2 = getChildAt(1);
                // Mode 3 is only chosen while the second child is visible; it is left-aligned
                // directly under the text.
                childView2.layout(0, childHeight,
                        childView2.getMeasuredWidth(), childHeight + childView2.getMeasuredHeight());
                break;
        }
    }

    /**
     * Wraps the text in a StaticLayout of the given width with 1.25 line spacing, then records the
     * line count and the last line's top, bottom and right edge. For one line it also records the
     * paint's full text width, which may exceed width, and replaces lastLineRight with
     * textSingleWidth capped at width.
     */
    private void measureLayout(CharSequence text, int width, int textSingleWidth, TextPaint paint) {
        StaticLayout tempLayout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                1.25f, 0.0f, false);
        lineCount = tempLayout.getLineCount();
        lastLineTop = tempLayout.getLineTop(lineCount - 1);
        lastLineBottom = tempLayout.getLineBottom(lineCount - 1);
        lastLineRight = tempLayout.getLineRight(lineCount - 1);
        if (lineCount <= 1) {
            singleLineWidth = paint.measureText(text.toString());
            // textSingleWidth is read before measureChildren runs, so it is the TextView's width
            // from the previous measure pass.
            lastLineRight = Math.min(width, textSingleWidth);
        }
    }

    /**
     * Stores the margin and, only while this view is visible, measures again so widths that
     * include it are recomputed.
     */
    public void setLeftMargin(int margin){

        leftMargin = margin;
        if(getVisibility() == VISIBLE){
            measure(MeasureSpec.AT_MOST, MeasureSpec.AT_MOST);
        }


    }
}
