/*
 * Captures a row's holder and position when created and, on click, passes both with the clicked
 * view to the adapter's onClick.
 */
package com.zenroro.club.sv.live.adapter;

import android.view.View;

final class RoomUserClickListener implements View.OnClickListener {
    private final RoomUserAdapter adapter;
    private final RoomUserAdapter.ViewHolder holder;
    /**
     * Fixed at creation, so this listener keeps reporting this position even if the holder is
     * later rebound, unless a new listener replaces it.
     */
    private final int position;

    private RoomUserClickListener(RoomUserAdapter adapter, RoomUserAdapter.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    public static View.OnClickListener create(RoomUserAdapter adapter, RoomUserAdapter.ViewHolder holder, int position) {
        return new RoomUserClickListener(adapter, holder, position);
    }

    @Override
    public void onClick(View view) {
        adapter.onClick(holder, position, view);
    }
}
