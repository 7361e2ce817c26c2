package com.netease.nim.uikit.session.viewholder;

/** Limits shared by the audio message rows. */
public class MsgViewHolderAudio {
    /** Longest audio clip in seconds; longer clips get the widest bubble. */
    public static final int MAX_AUDIO_TIME_SECOND = 60;
}
