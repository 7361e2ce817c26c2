/*
 * Stores the IM account and token as strings in the private "loveClub" SharedPreferences file,
 * opened through ImSession's context, and can clear that file.
 */
package com.zenroro.club.sv.msg.prefs;

import android.content.SharedPreferences;

import com.zenroro.club.sv.msg.ImSession;

public class ImPrefs {
    public static void saveAccount(String account) {
        putString("love_club_im_account", account);
    }

    public static String getAccount() {
        return getString2("love_club_im_account");
    }

    public static void saveToken(String token) {
        putString("love_club_im_token", token);
    }

    public static String getToken() {
        return getString2("love_club_im_token");
    }

    private static void putString(String key, String value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, value);
        // commit writes synchronously before returning, so a read straight afterwards sees the new
        // value.
        editor.commit();
    }

    private static String getString2(String key) {
        // Returns null when the key was never saved or after clearPrefs.
        return getPreferences().getString(key, null);
    }

    static SharedPreferences getPreferences() {
        return ImSession.getContext().getSharedPreferences("loveClub", 0);
    }

    public static void clearPrefs() {
        SharedPreferences.Editor editor = getPreferences().edit();
        // Removes every key in the file, not only the account and token.
        editor.clear();
        editor.commit();
    }
}
