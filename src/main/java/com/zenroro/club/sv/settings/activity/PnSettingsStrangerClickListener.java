/*
 * Sends a click to PnSettingsActivity.onStrangerClick with the clicked view. The listener is bound
 * through create to one activity instance for its whole life.
 */
package com.zenroro.club.sv.settings.activity;

import android.view.View;

final class PnSettingsStrangerClickListener implements View.OnClickListener {
    private final PnSettingsActivity activity;

    private PnSettingsStrangerClickListener(PnSettingsActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(PnSettingsActivity activity) {
        return new PnSettingsStrangerClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onStrangerClick(view);
    }
}
