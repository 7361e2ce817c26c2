// Stand-in for the NetEase IM SDK (com.netease.nimlib): online status of the IM login (and of a chat room).
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, NET_BROKEN, CONNECTING, LOGINING, LOGINED, KICKOUT;

    /** The client will not log in again by itself from this status. */
    public boolean wontAutoLogin() {
        return this == KICKOUT;
    }
}
