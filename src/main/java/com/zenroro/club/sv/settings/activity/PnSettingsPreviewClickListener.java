/*
 * Sends a click to PnSettingsActivity.onPreviewClick with the clicked view. The listener is bound
 * through create to one activity instance for its whole life.
 */
package com.zenroro.club.sv.settings.activity;

import android.view.View;

final class PnSettingsPreviewClickListener implements View.OnClickListener {
    private final PnSettingsActivity activity;

    private PnSettingsPreviewClickListener(PnSettingsActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(PnSettingsActivity activity) {
        return new PnSettingsPreviewClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onPreviewClick(view);
    }
}
