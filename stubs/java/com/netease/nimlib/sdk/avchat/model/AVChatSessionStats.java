// Stand-in for the NetEase AVChat SDK (com.netease.nimlib.sdk.avchat, calls; no media): session statistics of a call (none are reported without media).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatSessionStats {
}
