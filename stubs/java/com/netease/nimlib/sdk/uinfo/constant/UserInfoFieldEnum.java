// Stand-in for the NetEase IM SDK (com.netease.nimlib): the user info fields an update can set.
package com.netease.nimlib.sdk.uinfo.constant;

public enum UserInfoFieldEnum {
    Name, AVATAR
}
