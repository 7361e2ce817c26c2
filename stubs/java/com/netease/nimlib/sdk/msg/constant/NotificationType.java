// Stand-in for the NetEase IM SDK (com.netease.nimlib): kinds of chat room notifications.
package com.netease.nimlib.sdk.msg.constant;

public enum NotificationType {
    ChatRoomMemberIn, ChatRoomMemberExit, ChatRoomManagerAdd, ChatRoomManagerRemove,
    ChatRoomMemberBlackAdd, ChatRoomMemberBlackRemove, ChatRoomMemberMuteAdd, ChatRoomMemberMuteRemove,
    ChatRoomCommonAdd, ChatRoomCommonRemove
}
