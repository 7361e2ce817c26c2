package com.zenroro.club.sv.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The volume bar of the live music dialog.
 */
public class MusicSeekbar extends SeekBar {

    public MusicSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
