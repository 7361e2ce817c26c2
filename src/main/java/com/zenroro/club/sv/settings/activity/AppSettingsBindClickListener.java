/*
 * Forwards a click to AppSettingsActivity.onClearConfirmed along with the clicked view. Outside
 * code can reach the private constructor only through create, so each listener holds one activity.
 */
package com.zenroro.club.sv.settings.activity;

import android.view.View;

final class AppSettingsBindClickListener implements View.OnClickListener {
    private final AppSettingsActivity activity;

    private AppSettingsBindClickListener(AppSettingsActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AppSettingsActivity activity) {
        return new AppSettingsBindClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onClearConfirmed(view);
    }
}
