package com.zenroro.club.sv.effect.animation.loader;

import android.content.Context;

/**
 * The host side of an AnimationLoader (see there: the stand-in loader sends it no events).
 */
public class AnimationLoaderListener {

    public AnimationLoaderListener(Context host) {
    }
}
