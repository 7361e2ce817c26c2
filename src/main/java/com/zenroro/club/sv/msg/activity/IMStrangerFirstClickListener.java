/*
 * Turns a click on a view into a call to IMStrangerActivity.onAntiInfestSettings with the clicked
 * view. Instances come only from create, which holds the given activity.
 */
package com.zenroro.club.sv.msg.activity;

import android.view.View;

final class IMStrangerFirstClickListener implements View.OnClickListener {
    private final IMStrangerActivity activity;

    private IMStrangerFirstClickListener(IMStrangerActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(IMStrangerActivity activity) {
        return new IMStrangerFirstClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onAntiInfestSettings(v);
    }
}
