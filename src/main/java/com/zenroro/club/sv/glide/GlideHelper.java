package com.zenroro.club.sv.glide;

/**
 * How the image cache is set up (see GlideConfiguration): images are kept on disk, and the user
 * may clear that cache from the settings screen.
 */
public class GlideHelper {
    private static final GlideHelper INSTANCE = new GlideHelper();

    private GlideHelper() {
    }

    public static GlideHelper getInstance() {
        return INSTANCE;
    }

    /** GlideConfiguration gives Glide an internal disk cache. */
    public boolean isDiskCacheEnabled() {
        return true;
    }

    public boolean isAutoClearAllowed() {
        return true;
    }
}
