package com.zenroro.club.sv.my.activity;

import android.view.View;

import com.zenroro.club.sv.base.ui.view.CommonDialog;

/**
 * Binds one dialog to a click handler, so ReportActivity.onCancelReport always receives that dialog
 * along with the clicked view.
 */
final class ReportClickListener implements View.OnClickListener {
    private final CommonDialog dialog;

    private ReportClickListener(CommonDialog commonDialog) {
        this.dialog = commonDialog;
    }

    public static View.OnClickListener create(CommonDialog commonDialog) {
        return new ReportClickListener(commonDialog);
    }

    @Override
    public void onClick(View view) {
        ReportActivity.onCancelReport(this.dialog, view);
    }
}
