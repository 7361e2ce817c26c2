/*
 * Click listener that hands the clicked view and its dialog to the static
 * RechargeDialogActivity.openWeChatDownload; instances come only from create, because the
 * constructor is private.
 */
package com.zenroro.club.sv.base.ui.view;

import android.view.View;

final class DialogClickListener implements View.OnClickListener{

    private final CommonDialog dialog;

    private DialogClickListener(CommonDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(CommonDialog dialog) {
        return new DialogClickListener(dialog);
    }

    @Override
    public void onClick(View v) {
        RechargeDialogActivity.openWeChatDownload(dialog,v);
    }
}
