/*
 * Routes a click to onCancelClick of the NobleSettingActivity$1 instance given to create, passing
 * the clicked view. Outside code builds one only through that factory.
 */
package com.zenroro.club.sv.settings.activity;

import android.view.View;

final class NobleSettingFirstClickListener implements View.OnClickListener {
    private final NobleSettingActivity$1 activity;

    private NobleSettingFirstClickListener(NobleSettingActivity$1 activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(NobleSettingActivity$1 activity) {
        return new NobleSettingFirstClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onCancelClick(view);
    }
}
