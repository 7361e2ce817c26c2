package com.zenroro.club.sv.utils.permission;

import android.content.Context;

import com.zenroro.club.sv.utils.device.CameraChecker;

/**
 * Below API 23 the camera permission shows only in whether the camera opens.
 */
public class CameraPermissionChecker {
    public static boolean isGranted(Context context) {
        return CameraChecker.isAvailable(context);
    }
}
