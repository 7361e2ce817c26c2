// Stand-in for the NetEase IM SDK (com.netease.nimlib): real-time session (whiteboard) manager; plays no audio.
package com.netease.nimlib.sdk.rts;

public class RTSManager {
    private static final RTSManager INSTANCE = new RTSManager();

    private RTSManager() {
    }

    public static RTSManager getInstance() {
        return INSTANCE;
    }

    /** Routes a session's audio to the speaker; there is no audio in the stand-in. */
    public void setSpeaker(String sessionId, boolean on) {
    }
}
