/*
 * Stores two one-time flags in the "file_settings" shared preferences: one for the girl tip and
 * one for the boy confirm tip. Each is read with a default of false and only ever set to true
 * here, so a flag stays set once marked.
 */
package com.zenroro.club.sv.videopa.launch;

import android.app.Activity;

import com.zenroro.club.sv.common.utils.SharedPrefs;

import java.lang.ref.WeakReference;

public class VideoPaTipsPrefs {
    public static boolean isGirlTipShown(WeakReference<Activity> context) {
        // Unboxes the stored value to boolean, with false returned when the key is absent.
        return (boolean) SharedPrefs.getInstance(context.get(), "file_settings").get("video_pa_girl_tips", false);
    }

    public static void markGirlTipShown(WeakReference<Activity> activity) {
        SharedPrefs.getInstance(activity.get(), "file_settings").put("video_pa_girl_tips", true);
    }

    public static boolean isBoyConfirmShown(WeakReference<Activity> context) {
        return (boolean) SharedPrefs.getInstance(context.get(), "file_settings").get("video_pa_boy_confirm_tips", false);
    }

    public static void markBoyConfirmShown(WeakReference<Activity> activity) {
        SharedPrefs.getInstance(activity.get(), "file_settings").put("video_pa_boy_confirm_tips", true);
    }
}
