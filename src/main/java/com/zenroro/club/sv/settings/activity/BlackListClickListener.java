/*
 * Holds a CommonDialog and, on click, passes it with the clicked view to the static
 * BlackListActivity.BlackListClickListener.dismissDialog. Here this.view is the dialog and the
 * parameter is the clicked view.
 */
package com.zenroro.club.sv.settings.activity;

import android.view.View;

import com.zenroro.club.sv.base.ui.view.CommonDialog;

final class BlackListClickListener implements View.OnClickListener {
    private final CommonDialog view;

    private BlackListClickListener(CommonDialog view) {
        this.view = view;
    }

    public static View.OnClickListener create(CommonDialog view) {
        return new BlackListClickListener(view);
    }

    @Override
    public void onClick(View view) {
        BlackListActivity.BlackListClickListener.dismissDialog(this.view, view);
    }
}
