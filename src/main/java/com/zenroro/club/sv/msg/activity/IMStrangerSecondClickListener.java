/*
 * Turns a click on a view into a call to IMStrangerActivity.onAntiInfestDismiss with the clicked
 * view. Instances come only from create, which holds the given activity.
 */
package com.zenroro.club.sv.msg.activity;

import android.view.View;

final class IMStrangerSecondClickListener implements View.OnClickListener {
    private final IMStrangerActivity activity;

    private IMStrangerSecondClickListener(IMStrangerActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(IMStrangerActivity activity) {
        return new IMStrangerSecondClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onAntiInfestDismiss(v);
    }
}
