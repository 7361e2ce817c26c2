package com.zenroro.club.sv.common.utils;

/**
 * What the device's graphics allow. Beauty filters and video effects need OpenGL ES 2.0 or
 * newer; the home screen records the version the device reports.
 */
public class DeviceUtils {
    private static String glEsVersion;

    public static void setGlEsVersion(String version) {
        glEsVersion = version;
    }

    public static boolean isBeautySupported() {
        if (glEsVersion == null) {
            return false;
        }
        try {
            return Float.parseFloat(glEsVersion) >= 2.0f;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isBeautyAvailable() {
        return isBeautySupported();
    }

    public static boolean isBeautyEnabled() {
        return isBeautySupported();
    }

    public static boolean isEffectSupported() {
        return isBeautySupported();
    }

    public static boolean isSupported() {
        return isBeautySupported();
    }
}
