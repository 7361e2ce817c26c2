package com.zenroro.club.sv.videopa.activity;

import android.view.View;

/**
 * Forwards the click to the owner's onRechargeClick and holds no other state.
 */
final class GirlDialogExitListener implements View.OnClickListener {
    private final VideoPaGirlActivity$30 owner;

    private GirlDialogExitListener(VideoPaGirlActivity$30 $owner) {
        this.owner = $owner;
    }

    public static View.OnClickListener create(VideoPaGirlActivity$30 $owner) {
        return new GirlDialogExitListener($owner);
    }

    @Override
    public void onClick(View view) {
        this.owner.onRechargeClick(view);
    }
}
