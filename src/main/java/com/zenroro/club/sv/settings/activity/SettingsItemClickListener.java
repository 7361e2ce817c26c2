/*
 * Pairs a SettingsActivity with a CommonDialog. On click it calls the activity's handleDialogClick
 * with that dialog and the clicked view. Both references are fixed when create runs, so one
 * listener belongs to one dialog.
 */
package com.zenroro.club.sv.settings.activity;

import android.view.View;

import com.zenroro.club.sv.base.ui.view.CommonDialog;

final class SettingsItemClickListener implements View.OnClickListener {
    private final SettingsActivity activity;
    private final CommonDialog itemView;

    private SettingsItemClickListener(SettingsActivity activity, CommonDialog itemView) {
        this.activity = activity;
        this.itemView = itemView;
    }

    public static View.OnClickListener create(SettingsActivity activity, CommonDialog itemView) {
        return new SettingsItemClickListener(activity, itemView);
    }

    @Override
    public void onClick(View view) {
        activity.handleDialogClick(itemView, view);
    }
}
