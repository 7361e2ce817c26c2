/*
 * Binds a WithdrawalsTransferActivity$3 instance and a CommonDialog when created. On click it
 * calls openRealnameAuth on that instance with the dialog and the clicked view. Because the
 * constructor is private, create is the entry point for outside code.
 */
package com.zenroro.club.sv.settings.activity;

import android.view.View;

import com.zenroro.club.sv.base.ui.view.CommonDialog;

final class WithdrawalsTransferClickListener implements View.OnClickListener {
    private final WithdrawalsTransferActivity$3 activity;
    private final CommonDialog itemView;

    private WithdrawalsTransferClickListener(WithdrawalsTransferActivity$3 activity, CommonDialog itemView) {
        this.activity = activity;
        this.itemView = itemView;
    }

    public static View.OnClickListener create(WithdrawalsTransferActivity$3 activity, CommonDialog itemView) {
        return new WithdrawalsTransferClickListener(activity, itemView);
    }

    @Override
    public void onClick(View view) {
        activity.openRealnameAuth(itemView, view);
    }
}
