package com.zenroro.club.sv.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named preferences file. Values keep the type they were put with; get returns the stored
 * value, or the default when the key is absent.
 */
public class SharedPrefs {
    private final SharedPreferences prefs;

    protected SharedPrefs(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPrefs getInstance(Context context, String name) {
        return new SharedPrefs(context, name);
    }

    public static SharedPrefs get(Context context, String name) {
        return new SharedPrefs(context, name);
    }

    public static SharedPrefs getPrefs(Context context, String name) {
        return new SharedPrefs(context, name);
    }

    public static SharedPrefs of(Context context, String name) {
        return new SharedPrefs(context, name);
    }

    public static SharedPrefs open(Context context, String name) {
        return new SharedPrefs(context, name);
    }

    /**
     * Stores a String, Integer, Long, Float or Boolean as that type; anything else as its text.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.commit();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        Object value = prefs.getAll().get(key);
        return value == null ? defaultValue : (T) value;
    }

    public <T> T getValue(String key, T defaultValue) {
        return get(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void remove(String key) {
        prefs.edit().remove(key).commit();
    }

    public void clear() {
        prefs.edit().clear().commit();
    }
}
