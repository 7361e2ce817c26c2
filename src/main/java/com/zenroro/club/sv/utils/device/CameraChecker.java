package com.zenroro.club.sv.utils.device;

import android.content.Context;
import android.hardware.Camera;

/**
 * Before runtime permissions (API 23) the only way to know the camera is usable is to open it.
 */
public class CameraChecker {
    public static boolean isAvailable(Context context) {
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
