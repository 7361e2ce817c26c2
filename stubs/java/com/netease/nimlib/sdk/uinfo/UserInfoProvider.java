// Stand-in for the NetEase IM SDK (com.netease.nimlib): supplies the name and avatar shown for an account; the app's kit implements it.
package com.netease.nimlib.sdk.uinfo;

import java.io.Serializable;

public interface UserInfoProvider {
    UserInfo getUserInfo(String account);

    interface UserInfo extends Serializable {
        String getAccount();

        String getName();

        String getAvatar();
    }
}
