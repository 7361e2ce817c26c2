package com.zenroro.club.sv.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, read once from the display metrics. itemSize is the side
 * of a square cover in the one-column live lists, which spans the screen width.
 */
public class ScreenUtils {
    public static final float screenWidth;
    public static final float screenHeight;
    public static final float itemSize;

    static {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        itemSize = screenWidth;
    }
}
