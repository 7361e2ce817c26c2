// Stand-in for the NetEase AVChat SDK (com.netease.nimlib.sdk.avchat, calls; no media): the other user hung up.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatCommonEvent {
    private final String account;
    private final int clientType;
    private final long timeTag;

    public AVChatCommonEvent(String account, int clientType, long timeTag) {
        this.account = account;
        this.clientType = clientType;
        this.timeTag = timeTag;
    }

    public String getAccount() {
        return account;
    }

    public int getClientType() {
        return clientType;
    }

    public long getTimeTag() {
        return timeTag;
    }
}
