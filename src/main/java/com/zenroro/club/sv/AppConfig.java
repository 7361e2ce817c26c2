package com.zenroro.club.sv;

/**
 * Build-wide switches.
 */
public class AppConfig {
    /** Debug builds may open the video screens without asking for camera and microphone. */
    private static final boolean SKIP_PERMISSION_CHECK = false;

    public static boolean skipPermissionCheck() {
        return SKIP_PERMISSION_CHECK;
    }
}
