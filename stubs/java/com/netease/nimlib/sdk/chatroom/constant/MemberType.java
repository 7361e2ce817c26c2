// Stand-in for the NetEase IM SDK (com.netease.nimlib): the role of a chat room member.
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberType {
    GUEST, NORMAL, ADMIN
}
