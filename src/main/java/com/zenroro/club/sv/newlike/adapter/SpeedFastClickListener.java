/*
 * Click listener holding one SpeedFast user and its adapter; each click goes to the adapter's
 * checkLoginAndOpen, which sends logged-out users to login and otherwise opens that user's
 * profile.
 */
package com.zenroro.club.sv.newlike.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.zenroro.club.sv.bean.http.SpeedFastChatResponse.SpeedFast;

final class SpeedFastClickListener implements OnClickListener {

    private final SpeedFastAdapter owner;
    private final SpeedFast speedFast;

    private SpeedFastClickListener(SpeedFastAdapter owner, SpeedFast speedFast) {
        this.owner = owner;
        this.speedFast = speedFast;
    }

    /**
     * The constructor is private, so this factory is the only way to build one; SpeedFastAdapter
     * calls it for each avatar it binds.
     */
    public static OnClickListener create(final SpeedFastAdapter owner, final SpeedFast speedFast) {
        return new SpeedFastClickListener(owner, speedFast);
    }

    @Override
    public void onClick(View v) {
        owner.checkLoginAndOpen(speedFast, v);
    }
}
