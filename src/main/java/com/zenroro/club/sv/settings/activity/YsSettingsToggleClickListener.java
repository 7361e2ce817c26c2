/*
 * Forwards a tap on the settings switch to YsSettingsActivity.onToggleClick with the clicked view.
 * Outside code builds one only through create, which binds one activity.
 */
package com.zenroro.club.sv.settings.activity;

import android.view.View;

final class YsSettingsToggleClickListener implements View.OnClickListener {
    private final YsSettingsActivity activity;

    private YsSettingsToggleClickListener(YsSettingsActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(YsSettingsActivity activity) {
        return new YsSettingsToggleClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onToggleClick(view);
    }
}
