// Stand-in for the NetEase AVChat SDK (com.netease.nimlib.sdk.avchat, calls; no media): how a call ended, as its record message shows.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatRecordState {
    Success, Missed, Rejected, Canceled
}
