/*
 * Forwards a click to AppSettingsActivity.onClearCancelled along with the clicked view. Outside
 * code builds one only through create, which binds it to one activity instance.
 */
package com.zenroro.club.sv.settings.activity;

import android.view.View;

final class AppSettingsActionClickListener implements View.OnClickListener {
    private final AppSettingsActivity activity;

    private AppSettingsActionClickListener(AppSettingsActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AppSettingsActivity activity) {
        return new AppSettingsActionClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onClearCancelled(view);
    }
}
