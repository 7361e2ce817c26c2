package com.zenroro.club.sv.common.utils;

import android.util.Log;

/**
 * The app's log: every message goes to logcat, under the given tag or "AppLogger".
 */
public class AppLogger {
    private static final String TAG = "AppLogger";
    private static final AppLogger INSTANCE = new AppLogger();

    private AppLogger() {
    }

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void logWithTag(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void logDebug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void logInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public void errorWithTag(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** A message meant for the developer's eyes; logged as a warning. */
    public void show(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public void logError(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public void logException(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public void printException(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
