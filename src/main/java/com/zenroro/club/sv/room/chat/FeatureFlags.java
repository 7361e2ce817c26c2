package com.zenroro.club.sv.room.chat;

/**
 *  Global switches.
 *
 *  Note: these settings are non-persistent and get reset on application restarts.
 */
public class FeatureFlags {
    /**
     *  Sound mute switch
     */
    public static boolean soundMuted = false;

    /**
     *  Autoplay switch
     */
    public static boolean autoPlay = true;
}
