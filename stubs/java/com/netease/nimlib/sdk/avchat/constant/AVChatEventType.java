// Stand-in for the NetEase AVChat SDK (com.netease.nimlib.sdk.avchat, calls; no media): answers of the called user.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatEventType {
    CALLEE_ACK_AGREE, CALLEE_ACK_REJECT, CALLEE_ACK_BUSY, CALLEE_ONLINE_CLIENT_ACK_AGREE
}
