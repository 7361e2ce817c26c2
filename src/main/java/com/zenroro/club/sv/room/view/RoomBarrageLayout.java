package com.zenroro.club.sv.room.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenroro.club.sv.bean.RoomHonor;

/**
 * The barrage over a live room: each message runs across from right to left in one of three
 * rows, then goes; tapping it calls its click listener.
 */
public class RoomBarrageLayout extends FrameLayout {

    private static final int ROWS = 3;
    private int nextRow;

    public RoomBarrageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows "nickname: msg". The sender's mystery flag, extra, honor, sex and levels come with the
     * message and are not drawn.
     */
    public void addBarrage(int mystery, int extra, RoomHonor honor, int sex, int level, int costLevel, int rcostLevel,
                           String nickname, String msg, View.OnClickListener listener) {
        final TextView item = new TextView(getContext());
        item.setText(nickname + ": " + msg);
        item.setTextColor(0xffffffff);
        item.setBackgroundColor(0x66000000);
        item.setSingleLine(true);
        item.setOnClickListener(listener);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = nextRow * (int) (32 * getResources().getDisplayMetrics().density);
        nextRow = (nextRow + 1) % ROWS;
        addView(item, params);
        item.setTranslationX(getWidth());
        item.animate().translationX(-getWidth()).setDuration(6000).withEndAction(new Runnable() {
            @Override
            public void run() {
                removeView(item);
            }
        }).start();
    }
}
