// Stand-in for the NetEase IM SDK (com.netease.nimlib): user infos kept in memory; the logged-in user updates its own.
// An account not known yet is looked up on NetEase's server (NimLink: the names and avatars the app's
// server registered) and kept, as is an account the server doesn't know.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimLink;
import com.netease.nimlib.sdk.NimFuture;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UserService {
    private final Map<String, NimUserInfo> infos = new HashMap<String, NimUserInfo>();
    private final Set<String> unknown = new HashSet<String>();

    UserService() {
    }

    /** The info kept for the account, else the server's; null when none is known. */
    public NimUserInfo getUserInfo(String account) {
        synchronized (this) {
            if (account == null || infos.containsKey(account) || unknown.contains(account)) {
                return infos.get(account);
            }
        }
        JSONObject answer = NimLink.call("/nim/uinfos", "accids=" + account);
        JSONObject found = answer == null || answer.optJSONArray("data") == null ? null : answer.optJSONArray("data").optJSONObject(0);
        synchronized (this) {
            if (found != null) {
                NimUserInfo info = new NimUserInfo(account);
                info.setName(found.optString("name", null));
                info.setAvatar(found.optString("icon", null));
                infos.put(account, info);
            } else if (answer != null && answer.optInt("result") == 1) {
                unknown.add(account);
            }
            return infos.get(account);
        }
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
