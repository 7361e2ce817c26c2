/*
 * Forwards each click to its owner's onRechargeClick. The private constructor means instances come
 * only from create.
 */
package com.zenroro.club.sv.videopa.activity;

import android.view.View;

final class GirlDialogExitListener implements View.OnClickListener {
    private final SystemTipsMessageObserver owner;

    private GirlDialogExitListener(SystemTipsMessageObserver owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(SystemTipsMessageObserver owner) {
        return new GirlDialogExitListener(owner);
    }

    @Override
    public void onClick(View view) {
        this.owner.onRechargeClick(view);
    }
}
