/*
 * Works out a top and bottom flag pair for gifting, keeping separate "already shown" flags for the
 * IM and live contexts. Each flag is loaded lazily from the file_settings preferences on first
 * use, cached in static fields and written back by markTipsShown. reset drops the cache so the
 * next query reloads. getTipsState fills one shared TipsState from the cached flag and the cost.
 */
package com.zenroro.club.sv.room.view.gift;

import android.content.Context;

import com.zenroro.club.sv.common.utils.SharedPrefs;

public class GiftTips {
    private static boolean imLoaded = false;
    private static boolean liveLoaded = false;
    private static boolean imTipsShown = false;
    private static boolean liveTipsShown = false;
    /**
     * One instance reused by every getTipsState call, so the next call overwrites a returned
     * state; callers should read it at once.
     */
    private static TipsState state = new TipsState();

    /**
     * Clears the load markers as well, forcing the next query to reread preferences. The shared
     * state object is left as it is.
     */
    public static void reset() {
        imLoaded = false;
        liveLoaded = false;
        imTipsShown = false;
        liveTipsShown = false;
    }

    public static void loadTips(Context context, boolean isIM) {
        SharedPrefs prefs = SharedPrefs.getInstance(context, "file_settings");
        if (isIM) {
            // The stored value comes back as an Object and is unboxed, with false passed as the
            // default.
            imTipsShown = (boolean) prefs.get("gift_tips_im", false);
            imLoaded = true;
        } else {
            liveTipsShown = (boolean) prefs.get("gift_tips_live", false);
            liveLoaded = true;
        }
    }

    public static TipsState getTipsState(Context context, boolean isIM, int cost) {
        boolean topFlag, bottomFlag;
        boolean tipsShown;
        if (isIM) {
            if (!imLoaded) {
                loadTips(context, true);
            }
            tipsShown = imTipsShown;
        } else {
            if (!liveLoaded) {
                loadTips(context, false);
            }
            tipsShown = liveTipsShown;
        }

        // Not yet shown: both flags are true whatever the cost. Already shown: top is false, and
        // bottom is true only above 500000. For example, 600000 gives top false and bottom true,
        // while exactly 500000 gives both false.
        if (!tipsShown) {
            topFlag = true;
            bottomFlag = true;
        } else {
            topFlag = false;
            if (cost <= 500000) {
                bottomFlag = false;
            } else {
                bottomFlag = true;
            }
        }

        state.setBottomFlag(bottomFlag);
        state.setTopFlag(topFlag);
        return state;
    }


    /**
     * Persists first, then updates the cache so later queries in this process see the change
     * without reloading.
     */
    public static void markTipsShown(Context context, boolean isIM) {
        SharedPrefs prefs = SharedPrefs.getInstance(context, "file_settings");
        if (isIM) {
            prefs.put("gift_tips_im", true);
            imTipsShown = true;
        } else {
            prefs.put("gift_tips_live", true);
            liveTipsShown = true;
        }
    }


    public static class TipsState {
        private boolean topFlag;
        private boolean bottomFlag;

        public boolean getTopFlag() {
            return topFlag;
        }

        public void setTopFlag(boolean topFlag) {
            this.topFlag = topFlag;
        }

        public boolean getBottomFlag() {
            return bottomFlag;
        }

        public void setBottomFlag(boolean bottomFlag) {
            this.bottomFlag = bottomFlag;
        }
    }

}
