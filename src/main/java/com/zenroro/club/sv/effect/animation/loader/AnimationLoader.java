package com.zenroro.club.sv.effect.animation.loader;

import android.content.Context;

/**
 * Stands in for the gift effect animation engine that a call or video date screen loads for its
 * lifetime: it holds the host's listener from start until release. The engine's renderer is not
 * available here, so there is nothing to load and no event reaches the listener.
 */
public class AnimationLoader {

    private AnimationLoaderListener listener;

    private AnimationLoader() {
    }

    /** A loader for one host (activity or service); the host releases it when it ends. */
    public static AnimationLoader getInstance(Context host) {
        return new AnimationLoader();
    }

    public void setListener(AnimationLoaderListener listener) {
        this.listener = listener;
    }

    public void release() {
        listener = null;
    }
}
