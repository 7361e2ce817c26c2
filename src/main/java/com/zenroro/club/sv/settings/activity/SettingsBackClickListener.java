/*
 * Keeps a CommonDialog and, on click, passes it with the clicked view to the static
 * SettingsActivity.dismissDialog. It holds no activity instance, only the dialog.
 */
package com.zenroro.club.sv.settings.activity;

import android.view.View;

import com.zenroro.club.sv.base.ui.view.CommonDialog;

final class SettingsBackClickListener implements View.OnClickListener {
    private final CommonDialog view;

    private SettingsBackClickListener(CommonDialog view) {
        this.view = view;
    }

    public static View.OnClickListener create(CommonDialog view) {
        return new SettingsBackClickListener(view);
    }

    @Override
    public void onClick(View view) {
        SettingsActivity.dismissDialog(this.view, view);
    }
}
