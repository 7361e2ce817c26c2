package com.zenroro.club.sv.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of a room's tags in the followed-rooms list.
 */
public class TagLayout extends LinearLayout {

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
