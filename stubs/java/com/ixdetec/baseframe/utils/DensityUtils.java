/*
 * Stand-in for com.ixdetec.baseframe's DensityUtils (a private util shipped with the sticker SDK; not
 * served): dp to px with the screen's density.
 */
package com.ixdetec.baseframe.utils;

import android.content.res.Resources;

public class DensityUtils {

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
