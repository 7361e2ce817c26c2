// Stand-in for the NetEase IM SDK (com.netease.nimlib): IM login and logout.
// NetEase's servers can't be had: a login with a non-empty account and token (the token the app's
// backend issued) succeeds, one without fails with code 302; status observers see LOGINING then
// LOGINED, UNLOGIN after logout, and KICKOUT when kickOut() says another device logged in.
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimFuture;
import com.netease.nimlib.sdk.NimLink;
import com.netease.nimlib.sdk.StatusCode;

public class AuthService {
    private volatile String account;

    AuthService() {
    }

    /** Internal to the stand-in: the logged-in account, or null. */
    public static String currentAccount() {
        return NIMClient.getService(AuthService.class).account;
    }

    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return NimFuture.failed(302);
        }
        setStatus(StatusCode.LOGINING);
        account = info.getAccount();
        NimLink.start(account, info.getToken());
        setStatus(StatusCode.LOGINED);
        return NimFuture.success(info);
    }

    public void logout() {
        account = null;
        NimLink.stop();
        setStatus(StatusCode.UNLOGIN);
    }

    /** Internal to the stand-in: the account logged in on another device; this client is logged out. */
    public static void kickOut() {
        NIMClient.getService(AuthService.class).account = null;
        NimLink.stop();
        setStatus(StatusCode.KICKOUT);
    }

    private static void setStatus(StatusCode code) {

        NIMClient.getService(AuthServiceObserver.class).onlineStatus.notify(code);
    }
}
