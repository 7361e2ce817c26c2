/*
 * A TextView that scrolls its own content to the left by redrawing itself. Each onDraw advances
 * the scroll by 5 px and posts another invalidate. When the scroll passes the text width, it pulls
 * the next message from the parent MarqueeFrameLayout's queue and restarts from the right edge.
 * When no message is left it stops until setText is called again. setParentLayout must be called
 * before the first text finishes scrolling.
 */
package com.zenroro.club.sv.room.view.marquee;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenroro.club.sv.room.bean.MarqueeMessage;
import com.zenroro.club.sv.room.bean.RichMessage;
import com.zenroro.club.sv.room.bean.RichTextParse;

import java.util.List;

public class MarqueeText extends TextView{
    private Context context;
    private boolean stopped = false;
    private int scrollOffset;

    private MarqueeFrameLayout parentLayout;

    public MarqueeText(Context context) {
        super(context);
        this.context = context;
    }

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MarqueeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing drives the scroll: each frame moves the content and schedules the next frame.
        this.scrollStep();
        super.onDraw(canvas);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // A new text scrolls again after the queue ran dry.
        this.stopped = false;
        super.setText(text, type);
    }

    private void scrollStep() {
        if (!this.stopped) {
            if (getScrollX() >= this.getTextWidth()) {
                // get new messages
                if (!this.getNewText()) {
                    this.stopScroll();
                }
                // -getWidth() puts the start of the text just past the right edge, so the next
                // text enters from the right.
                scrollTo(-getWidth(), 0);
                scrollOffset = -getWidth();
            } else {
                scrollOffset += 5;
                scrollTo(scrollOffset, 0);
            }
            // After stopScroll no further steps are scheduled until setText clears stopped.
            this.postInvalidate();
        }
    }

    // 获取文本宽度
    private int getTextWidth() {
        // For multi-line text, the line with the most characters is measured, the first one on
        // ties, rather than the widest line in pixels. Spans are ignored because the plain string
        // is measured with the base paint.
        int width = 0;
        Paint paint = this.getPaint();
        if (this.getLineCount() > 1) {
            String[] texts = getText().toString().split("\n");
            int maxLine = 0;
            int maxCount = 0;
            for (int i = 0; i < texts.length; i++) {
                if (texts[i].length() > maxCount) {
                    maxCount = texts[i].length();
                    maxLine = i;
                }
            }
            width = (int) paint.measureText(texts[maxLine]);
        } else {
            width = (int) paint.measureText(getText().toString());
        }
        return width;
    }

    private int getTextHeight() {
        return getLineHeight() * getLineCount();
    }

    public void stopScroll() {
        this.scrollOffset = 0;
        this.stopped = true;
    }

    public void setParentLayout(MarqueeFrameLayout parentLayout) {
        this.parentLayout = parentLayout;
    }

    private boolean getNewText() {
        // Each call consumes one message from the parent's queue.
        MarqueeMessage pop = this.parentLayout.getHead();
        if (pop == null) {
            return false;
        }
        List<RichMessage> richMessages = pop.getRichText();

        SpannableStringBuilder stringBuilder = RichTextParse.parse(context,richMessages);
        // If parsing gives null, the old text stays and is still reported as new, so it scrolls
        // through again.
        if (stringBuilder != null) {
            setText(stringBuilder);
        }
        return true;
    }
}
