// Stand-in for the NetEase AVChat SDK (com.netease.nimlib.sdk.avchat, calls; no media): an audio frame handed to the frame filter (none are produced without media).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatAudioFrame {
}
