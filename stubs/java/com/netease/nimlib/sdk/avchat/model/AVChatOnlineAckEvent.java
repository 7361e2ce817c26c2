// Stand-in for the NetEase AVChat SDK (com.netease.nimlib.sdk.avchat, calls; no media): the call was answered on another client of the same user.
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

public class AVChatOnlineAckEvent {
    private final AVChatEventType event;
    private final int clientType;

    public AVChatOnlineAckEvent(AVChatEventType event, int clientType) {
        this.event = event;
        this.clientType = clientType;
    }

    public AVChatEventType getEvent() {
        return event;
    }

    public int getClientType() {
        return clientType;
    }
}
