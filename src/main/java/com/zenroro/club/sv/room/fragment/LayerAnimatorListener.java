/*
 * Forwards every frame of a ValueAnimator to the layer fragment's updateRoomInWidth, along with
 * the position fixed at creation, so each animator updates one indexed entry.
 */
package com.zenroro.club.sv.room.fragment;

import android.animation.ValueAnimator;

final class LayerAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    private final int position;
    private final RoomLayerFragment layer;

    private LayerAnimatorListener(RoomLayerFragment layer, int position) {
        this.layer = layer;
        this.position = position;
    }

    /**
     * Factory that hides the constructor; each call returns a new listener bound to the given
     * layer and position.
     */
    public static ValueAnimator.AnimatorUpdateListener create(RoomLayerFragment layer, int position) {
        return new LayerAnimatorListener(layer, position);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        layer.updateRoomInWidth(position, animation);
    }
}
