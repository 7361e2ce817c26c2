package com.zenroro.club.sv.common.utils;

import android.content.Context;

/**
 * The name the privacy screen uses for {@link SharedPrefs}.
 */
public class SharedPreferencesUtils extends SharedPrefs {
    private SharedPreferencesUtils(Context context, String name) {
        super(context, name);
    }

    public static SharedPreferencesUtils getInstance(Context context, String name) {
        return new SharedPreferencesUtils(context, name);
    }
}
