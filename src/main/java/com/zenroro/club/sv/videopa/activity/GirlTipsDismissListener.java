package com.zenroro.club.sv.videopa.activity;

import android.view.View;

/**
 * Forwards the click to the owner through access$6300. Instances come only from create.
 */
final class GirlTipsDismissListener implements View.OnClickListener {
    private final VideoPaGirlActivity$30 owner;

    private GirlTipsDismissListener(VideoPaGirlActivity$30 $owner) {
        this.owner = $owner;
    }

    public static View.OnClickListener create(VideoPaGirlActivity$30 $owner) {
        return new GirlTipsDismissListener($owner);
    }

    @Override
    public void onClick(View view) {
        VideoPaGirlActivity$30.access$6300(this.owner, view);
    }
}
