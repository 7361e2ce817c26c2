/*
 * Forwards touch events to RechargeActivity.onPayButtonTouch and returns its result unchanged.
 * Under the View.OnTouchListener contract, true marks the event as consumed, so the activity
 * decides whether later handling happens.
 */
package com.zenroro.club.sv.settings.activity;

import android.view.MotionEvent;
import android.view.View;

final class RechargeTouchListener implements View.OnTouchListener {
    private final RechargeActivity activity;

    private RechargeTouchListener(RechargeActivity activity) {
        this.activity = activity;
    }

    public static View.OnTouchListener create(RechargeActivity activity) {
        return new RechargeTouchListener(activity);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return activity.onPayButtonTouch(view, event);
    }
}
