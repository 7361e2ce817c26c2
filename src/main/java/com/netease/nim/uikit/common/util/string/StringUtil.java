package com.netease.nim.uikit.common.util.string;

public class StringUtil {

    /** A fraction as a whole percent: 0.42 gives "42%". */
    public static String getPercentString(float percent) {
        return String.format(java.util.Locale.US, "%d%%", (int) (percent * 100));
    }
}
