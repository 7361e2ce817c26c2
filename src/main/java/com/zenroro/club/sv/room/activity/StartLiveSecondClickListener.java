/*
 * Click listener that forwards every click, with its view, to
 * RoomStartLiveActivity.onExitCancelled; instances are made only through create.
 */
package com.zenroro.club.sv.room.activity;

import android.view.View;

final class StartLiveSecondClickListener implements View.OnClickListener {
    private final RoomStartLiveActivity activity;

    private StartLiveSecondClickListener(RoomStartLiveActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(RoomStartLiveActivity activity) {
        return new StartLiveSecondClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onExitCancelled(v);
    }
}
