// Stand-in for the NetEase IM SDK (com.netease.nimlib): the name and avatar kept for an account.
package com.netease.nimlib.sdk.uinfo.model;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class NimUserInfo implements UserInfoProvider.UserInfo {
    private final String account;
    private String name;
    private String avatar;

    public NimUserInfo(String account) {
        this.account = account;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return name;
    }

    /** Internal to the stand-in: set by UserService.updateUserInfo. */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    /** Internal to the stand-in: set by UserService.updateUserInfo. */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
