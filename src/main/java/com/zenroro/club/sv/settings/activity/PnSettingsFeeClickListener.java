/*
 * Sends a click to PnSettingsActivity.onFeeClick with the clicked view. The listener is bound
 * through create to one activity instance for its whole life.
 */
package com.zenroro.club.sv.settings.activity;

import android.view.View;

final class PnSettingsFeeClickListener implements View.OnClickListener {
    private final PnSettingsActivity activity;

    private PnSettingsFeeClickListener(PnSettingsActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(PnSettingsActivity activity) {
        return new PnSettingsFeeClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onFeeClick(view);
    }
}
