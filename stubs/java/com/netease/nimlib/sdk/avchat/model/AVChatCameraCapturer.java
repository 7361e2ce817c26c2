// Stand-in for the NetEase AVChat SDK (com.netease.nimlib.sdk.avchat, calls; no media): the camera capturer of a call; there is no camera, so switching only flips the facing kept here.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatCameraCapturer {
    private boolean front = true;

    AVChatCameraCapturer() {
    }

    public void switchCamera() {
        front = !front;
    }
}
