package com.zenroro.club.sv.msg.type;

/**
 * States of a one-to-one audio or video call, from dialling to talking.
 */
public enum CallState {
    INVALID,
    OUTGOING_VIDEO_CALLING,
    INCOMING_VIDEO_CALLING,
    OUTGOING_AUDIO_CALLING,
    INCOMING_AUDIO_CALLING,
    /** Audio call, switching to video: asked by this side. */
    OUTGOING_AUDIO_TO_VIDEO,
    /** Audio call, switching to video: asked by the peer. */
    INCOMING_AUDIO_TO_VIDEO,
    VIDEO_CONNECTING,
    AUDIO_CONNECTING,
    VIDEO,
    AUDIO;

    /** States drawn by the video panel. */
    public static boolean isVideoState(CallState state) {
        return state == OUTGOING_VIDEO_CALLING || state == INCOMING_VIDEO_CALLING
                || state == VIDEO_CONNECTING || state == VIDEO;
    }

    /** States drawn by the audio panel, including the audio-to-video requests. */
    public static boolean isAudioState(CallState state) {
        return state == OUTGOING_AUDIO_CALLING || state == INCOMING_AUDIO_CALLING
                || state == OUTGOING_AUDIO_TO_VIDEO || state == INCOMING_AUDIO_TO_VIDEO
                || state == AUDIO_CONNECTING || state == AUDIO;
    }

    public static boolean isVideoMode(CallState state) {
        return isVideoState(state);
    }
}
