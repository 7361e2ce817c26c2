package com.zenroro.club.sv.utils.analytics;

import android.content.Context;

import com.zenroro.club.sv.common.utils.AppLogger;

/**
 * Page-view analytics. No analytics service is reachable, so page visits are only logged.
 */
public class AnalyticsHelper {
    public static void onPageStart(Context context, String page) {
        AppLogger.getInstance().info("page start: " + page);
    }

    public static void onPageEnd(Context context, String page) {
        AppLogger.getInstance().info("page end: " + page);
    }
}
