/*
 * Shows queued rich-text messages as a horizontal marquee, one message at a time. enqueue appends
 * a message and, if the view is hidden, fades it in and calls playNext. playNext takes the queue
 * head, measures it and runs scrollAnimator, whose end posts restartRunnable after 3 s;
 * restartRunnable's loopAnimator then ends by calling playNext again. The chain stops when
 * playNext finds the queue empty and calls reset, which hides the view and clears the state.
 * roomid holds the room of the message currently playing, and the inflated layout must contain the
 * two views looked up in onFinishInflate.
 */
package com.zenroro.club.sv.room.view.marquee;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.room.bean.MarqueeMessage;
import com.zenroro.club.sv.room.bean.RichMessage;
import com.zenroro.club.sv.room.bean.RichTextParse;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.strawberry.chat.R;

import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

public class MarqueeFrameLayout extends FrameLayout {
    private Context context;
    private TextView messageText;
    private LinearLayout marqueeLayout;

    /**
     * Consumed from the head by getHead, both here and by MarqueeText, while enqueue appends at
     * the tail.
     */
    private final Deque<MarqueeMessage> messageQueue = new LinkedList<MarqueeMessage>();
    private int textWidth; // the width of a text
    private long msPerPixel; // the duration to scroll by a pixel
    private ValueAnimator scrollAnimator; // the animator moving horizontally
    private ValueAnimator loopAnimator; // the animator scrolling the text out of view

    private String roomid;
    private int screenWidth;

    /**
     * Second phase of each message, started after the 3 s pause: slides the row from 5 dp to
     * -textWidth, so the whole text leaves past the left edge. Its duration uses the same
     * msPerPixel, which keeps the speed of the first phase; e.g. msPerPixel 9, textWidth 500 and 5
     * dp = 15 px give 9 × 515 = 4635 ms.
     */
    private Runnable restartRunnable = new Runnable() {
        @Override
        public void run() { // scroll the rest of the text out
            loopAnimator = ObjectAnimator.ofFloat(marqueeLayout, "translationX", ScreenUtil.dip2px(5), -textWidth);
            loopAnimator.setInterpolator(new LinearInterpolator());
            loopAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) { // move to next item
                    super.onAnimationEnd(animation);
                    playNext();
                }
            });
            loopAnimator.setDuration(msPerPixel * Math.abs(-textWidth - ScreenUtil.dip2px(5)));
            loopAnimator.start();
        }
    };

    public MarqueeFrameLayout(Context context) {
        super(context);
        this.context = context;
        screenWidth = (int) ScreenUtils.screenWidth;
    }

    public MarqueeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        screenWidth = (int) ScreenUtils.screenWidth;
    }

    public MarqueeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        screenWidth = (int) ScreenUtils.screenWidth;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        marqueeLayout = (LinearLayout) findViewById(R.id.room_system_msg_text_layout);
        // The row is forced to the screen width before the first layout pass.
        marqueeLayout.getLayoutParams().width = (int) ScreenUtils.screenWidth;
        messageText = (TextView) findViewById(R.id.room_system_msg_text);
    }

    private void fadeIn() {
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.0F, 1.0F);
        fadeAnimator.setDuration(500);
        fadeAnimator.start();
    }

    /**
     * Stops all playback and returns to the idle state in which the next enqueue starts a new
     * chain.
     */
    public void reset() {
        marqueeLayout.removeCallbacks(restartRunnable);
        // Listeners are removed before cancel because a cancelled Android animator still calls
        // onAnimationEnd, which would otherwise post the pause or call playNext again.
        if (scrollAnimator != null) {
            scrollAnimator.removeAllListeners();
            scrollAnimator.cancel();
        }
        if (loopAnimator != null) {
            loopAnimator.removeAllListeners();
            loopAnimator.cancel();
        }
        clearQueue();
        // INVISIBLE is one of the two states that enqueue treats as idle.
        this.setVisibility(INVISIBLE);
        roomid = "";
    }

    /**
     * Removes and returns the first queued message, or null when the queue is empty.
     */
    public MarqueeMessage getHead() {
        return messageQueue.pollFirst();
    }

    private void clearQueue() {
        if (!messageQueue.isEmpty()) {
            messageQueue.clear();
        }
    }

    /**
     * add a piece of message to the message list, and start playing if the marquee is hidden
     *
     * @param message a message object
     */
    public void enqueue(MarqueeMessage message) {

        synchronized (messageQueue) {
            messageQueue.add(message);
        }

        // While the view is visible a chain is already running and will reach the new message
        // through playNext, so only a hidden view starts one.
        if (this.getVisibility() == View.INVISIBLE || this.getVisibility() == View.GONE) {
            this.fadeIn();
            this.setVisibility(View.VISIBLE);
            this.playNext();
        }

    }

    /**
     * play next if there is
     */
    private void playNext() {
        MarqueeMessage next = getHead();
        if (next != null) {
            List<RichMessage> richMessages = next.getRichText();
            setRoomid(next.getRoomid());
            SpannableStringBuilder stringBuilder = RichTextParse.parse(context,richMessages);
            messageText.setText(stringBuilder);
            CharSequence cs = stringBuilder.toString();
            // Measured on the plain string with the text view's base paint, plus 10 px.
            textWidth = (int) (messageText.getPaint().measureText(cs.toString()) + 10);
            // The whole path, from the start position until the text is fully off at -textWidth,
            // gets 14 s, divided with integer arithmetic; e.g. screenWidth 1080, 45 dp = 135 px
            // and textWidth 500 give 14000 / (500 + 945) = 9 ms per pixel, so longer texts get
            // fewer ms per pixel.
            msPerPixel = 14000 / Math.abs(-textWidth - (screenWidth - ScreenUtil.dip2px(45))); // the whole distance takes 14 seconds
            // First phase: slide from 45 dp short of the right edge to 5 dp from the left edge,
            // then pause.
            scrollAnimator = ObjectAnimator.ofFloat(marqueeLayout, "translationX", screenWidth-ScreenUtil.dip2px(45), ScreenUtil.dip2px(5));
            scrollAnimator.setInterpolator(new LinearInterpolator());
            // With the numbers above and 5 dp = 15 px this is 9 × 930 = 8370 ms.
            scrollAnimator.setDuration(msPerPixel * Math.abs(ScreenUtil.dip2px(5) - (screenWidth-ScreenUtil.dip2px(45))));
            scrollAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Posted on marqueeLayout so that reset can remove it with removeCallbacks.
                    marqueeLayout.postDelayed(restartRunnable, 3000);
                }
            });
            scrollAnimator.start();
        } else {
            reset();
        }

    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // This layout takes every touch event, so its child views never receive one.
        return true;
    }

}
