package com.netease.nim.uikit.cache;

import android.text.TextUtils;

import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * IM user profiles (name, avatar) by account, read from the IM SDK and kept until clear() (logout).
 * When the SDK holds a newer name or avatar than the cache, the cache takes it and tells the
 * UserInfoHelper observers.
 */
public class NimUserInfoCache {
    private static final NimUserInfoCache instance = new NimUserInfoCache();

    private final Map<String, NimUserInfo> account2UserMap = new ConcurrentHashMap<>();

    public static NimUserInfoCache getInstance() {
        return instance;
    }

    public NimUserInfo getUserInfo(String account) {
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        NimUserInfo cached = account2UserMap.get(account);
        NimUserInfo current = NIMClient.getService(UserService.class).getUserInfo(account);
        if (current == null) {
            return cached;
        }
        account2UserMap.put(account, current);
        if (cached != null && (!TextUtils.equals(cached.getName(), current.getName())
                || !TextUtils.equals(cached.getAvatar(), current.getAvatar()))) {
            UserInfoHelper.notifyChanged(Collections.singletonList(account));
        }
        return current;
    }

    /** The nickname, or the account itself when no nickname is known. */
    public String getUserDisplayName(String account) {
        NimUserInfo userInfo = getUserInfo(account);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
            return userInfo.getName();
        }
        return account;
    }

    public void clear() {
        account2UserMap.clear();
    }
}
