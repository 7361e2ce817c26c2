// Stand-in for the KSY live streamer (com.ksyun.media.streamer, camera + GL + RTMP push; no media): the camera of the streamer; there is no camera, so it has no parameters.
package com.ksyun.media.streamer.capture;

import android.hardware.Camera;

public class CameraCapture {
    /** Null: no camera is open. */
    public Camera.Parameters getCameraParameters() {
        return null;
    }

    public void setCameraParameters(Camera.Parameters parameters) {
    }
}
