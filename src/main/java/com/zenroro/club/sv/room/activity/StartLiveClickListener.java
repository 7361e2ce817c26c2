/*
 * Click listener that forwards every click, with its view, to
 * RoomStartLiveActivity.onExitConfirmed; instances are made only through create.
 */
package com.zenroro.club.sv.room.activity;

import android.view.View;

final class StartLiveClickListener implements View.OnClickListener {
    private final RoomStartLiveActivity activity;

    private StartLiveClickListener(RoomStartLiveActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(RoomStartLiveActivity activity) {
        return new StartLiveClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onExitConfirmed(v);
    }
}
