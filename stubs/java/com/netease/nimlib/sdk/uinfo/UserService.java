// Stand-in for the NetEase IM SDK (com.netease.nimlib): user infos kept in memory; the logged-in user updates its own.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimFuture;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.HashMap;
import java.util.Map;

public class UserService {
    private final Map<String, NimUserInfo> infos = new HashMap<String, NimUserInfo>();

    UserService() {
    }

    /** The info kept for the account, or null when none is known. */
    public synchronized NimUserInfo getUserInfo(String account) {
        return infos.get(account);
    }

    /** Sets the logged-in user's fields; fails with code 1000 when no one is logged in. */
    public InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        String account = AuthService.currentAccount();
        if (account == null) {
            return NimFuture.failed(1000);
        }
        synchronized (this) {
            NimUserInfo info = infos.get(account);
            if (info == null) {
                info = new NimUserInfo(account);
                infos.put(account, info);
            }
            for (Map.Entry<UserInfoFieldEnum, Object> field : fields.entrySet()) {
                String value = field.getValue() == null ? null : String.valueOf(field.getValue());
                if (field.getKey() == UserInfoFieldEnum.Name) {
                    info.setName(value);
                } else if (field.getKey() == UserInfoFieldEnum.AVATAR) {
                    info.setAvatar(value);
                }
            }
        }
        return NimFuture.success(null);
    }
}
