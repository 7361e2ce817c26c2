package com.zenroro.club.sv.settings.activity;

import android.view.View;

import com.zenroro.club.sv.base.ui.view.CommonDialog;

final class RechargeCloseClickListener implements View.OnClickListener {
    private final CommonDialog view;

    private RechargeCloseClickListener(CommonDialog view) {
        this.view = view;
    }

    public static View.OnClickListener create(CommonDialog view) {
        return new RechargeCloseClickListener(view);
    }

    @Override
    public void onClick(View view) {
        // this.view is the held dialog and the view argument is the clicked view; both go to the
        // activity that owns the dialog.
        ((RechargeActivity) this.view.getOwnerActivity()).openWechatDownloadPage(this.view, view);
    }
}
