/*
 * Pairs a RechargeActivity with a CommonDialog. On click it calls the activity's dismissDialog
 * with that dialog and the clicked view. Both references are fixed at creation, so each listener
 * serves one dialog.
 */
package com.zenroro.club.sv.settings.activity;

import android.view.View;

import com.zenroro.club.sv.base.ui.view.CommonDialog;

final class RechargeItemActionListener implements View.OnClickListener {
    private final RechargeActivity activity;
    private final CommonDialog itemView;

    private RechargeItemActionListener(RechargeActivity activity, CommonDialog itemView) {
        this.activity = activity;
        this.itemView = itemView;
    }

    public static View.OnClickListener create(RechargeActivity activity, CommonDialog itemView) {
        return new RechargeItemActionListener(activity, itemView);
    }

    @Override
    public void onClick(View view) {
        activity.dismissDialog(itemView, view);
    }
}
