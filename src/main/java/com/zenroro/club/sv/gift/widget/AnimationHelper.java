package com.zenroro.club.sv.gift.widget;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;

/**
 * Builds the slide animations of the gift and reward banners.
 */
public class AnimationHelper {

    /** Moves target vertically (a text rising) from start to end over duration ms, after startDelay ms. */
    public static ObjectAnimator createTranslateAnimator(View target, float start, float end, int duration, int startDelay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", start, end);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        return animator;
    }

    /** Slides target horizontally from start to end over duration ms. */
    public static ObjectAnimator createTranslateAnimator(View target, float start, float end, int duration, TimeInterpolator interpolator) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationX", start, end);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        return animator;
    }
}
