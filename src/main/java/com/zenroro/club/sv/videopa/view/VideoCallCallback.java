/*
 * Listener methods for preview swap, camera open and close, and hang-up.
 */
package com.zenroro.club.sv.videopa.view;

public interface VideoCallCallback {

    void onPreviewSwap();

    void onCameraOpened();

    void onCameraClosed();

    void onHangUp();
}
