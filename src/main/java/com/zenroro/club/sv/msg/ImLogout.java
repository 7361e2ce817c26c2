/*
 * Tears down the instant-messaging login: it clears the UI kit cache, logs out of the NIM SDK,
 * resets login sync status, forgets the session account, empties the call cache and wipes the
 * stored IM preferences.
 */
package com.zenroro.club.sv.msg;

import com.zenroro.club.sv.msg.chat.CallCache;
import com.zenroro.club.sv.msg.prefs.ImPrefs;
import com.netease.nim.uikit.LoginSyncDataStatusObserver;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

public class ImLogout {
    public static void logout2() {
        NimUIKit.clearCache();
        NIMClient.getService(AuthService.class).logout();
        LoginSyncDataStatusObserver.getInstance().reset();
        ImSession.clearAccount();
        CallCache.getInstance().clear();
        // ImSession.init must have run first, because these preferences are opened through its
        // context.
        ImPrefs.clearPrefs();
    }
}
