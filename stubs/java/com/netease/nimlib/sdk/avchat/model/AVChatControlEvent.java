// Stand-in for the NetEase AVChat SDK (com.netease.nimlib.sdk.avchat, calls; no media): a control command from the other user (e.g. camera off/on).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatControlEvent {
    private final byte controlCommand;

    public AVChatControlEvent(byte controlCommand) {
        this.controlCommand = controlCommand;
    }

    public byte getControlCommand() {
        return controlCommand;
    }
}
