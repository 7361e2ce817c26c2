package com.netease.nim.uikit.common.media.audioplayer;

/** A clip the audio control plays. */
public interface Playable {
    /** Length in milliseconds. */
    long getDuration();

    String getPath();
}
