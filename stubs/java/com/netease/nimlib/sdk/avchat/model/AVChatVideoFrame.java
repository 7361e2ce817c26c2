// Stand-in for the NetEase AVChat SDK (com.netease.nimlib.sdk.avchat, calls; no media): a video frame handed to the frame filter (none are produced without media).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatVideoFrame {
    public byte[] data;
    public int dataLen;
    public int width;
    public int height;
    public int rotation;
    /** 1: YUV420, else NV21. */
    public int format;
    public boolean dualInput;
}
