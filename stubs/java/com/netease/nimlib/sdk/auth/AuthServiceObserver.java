// Stand-in for the NetEase IM SDK (com.netease.nimlib): observers of the IM login status.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.NimObservers;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

public class AuthServiceObserver {
    final NimObservers<StatusCode> onlineStatus = new NimObservers<StatusCode>();

    AuthServiceObserver() {
    }

    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        onlineStatus.register(observer, register);
    }
}
