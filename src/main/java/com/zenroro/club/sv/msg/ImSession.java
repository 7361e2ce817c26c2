/*
 * Keeps the process-wide IM account and application context in static fields. init must run before
 * ImPrefs is used, and setAccount also passes the account on to NimUIKit.
 */
package com.zenroro.club.sv.msg;

import android.content.Context;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

public class ImSession {
    private static String account;
    private static Context context;
    private static StatusBarNotificationConfig notificationConfig;

    public static void clearAccount() {
        account = null;
    }

    public static String getAccount() {
        // Never returns null: an account that is unset or cleared reads as the empty string.
        return account == null ? "" : account;
    }

    public static void setAccount(String account) {
        ImSession.account = account;
        NimUIKit.setAccount(account);
    }

    public static void setNotificationConfig(StatusBarNotificationConfig config) {
        notificationConfig = config;
    }

    public static Context getContext() {
        return context;
    }

    public static void init(Context appContext) {
        // Stores the application context rather than the one passed in, so this static field does
        // not hold a short-lived Activity.
        context = appContext.getApplicationContext();
    }
}
