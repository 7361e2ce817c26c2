/*
 * Click listener that forwards each click, together with the dialog it was created for, to the
 * owning RechargeDialogActivity's dismissDialog; the private constructor leaves create as the only
 * way to build one.
 */
package com.zenroro.club.sv.base.ui.view;

import android.view.View;

final class RechargeClickListener implements View.OnClickListener{
    private final RechargeDialogActivity activity;
    private final CommonDialog dialog;


    private RechargeClickListener(RechargeDialogActivity activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(RechargeDialogActivity activity, CommonDialog dialog) {
        return new RechargeClickListener(activity, dialog);
    }
    @Override
    public void onClick(View v) {
        activity.dismissDialog(dialog,v);
    }
}
