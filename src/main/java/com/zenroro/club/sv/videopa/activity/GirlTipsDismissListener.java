package com.zenroro.club.sv.videopa.activity;

import android.view.View;

/**
 * Forwards the click to the owner's dismissDialog. Instances come only from create.
 */
final class GirlTipsDismissListener implements View.OnClickListener {
    private final SystemTipsMessageObserver owner;

    private GirlTipsDismissListener(SystemTipsMessageObserver owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(SystemTipsMessageObserver owner) {
        return new GirlTipsDismissListener(owner);
    }

    @Override
    public void onClick(View view) {
        this.owner.dismissDialog(view);
    }
}
