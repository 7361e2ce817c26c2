/*
 * Wraps one list item and its NewLikeAdapter2 into a tap handler. The adapter's loadAvatar builds
 * a fresh one through create on every row bind, and onClick passes the item and the tapped view to
 * checkLoginAndOpen.
 */
package com.zenroro.club.sv.newlike.adapter;

import android.view.View;

import com.zenroro.club.sv.bean.http.NewLikeResponse;

// Sends avatar taps through the adapter's login check.
final class LikeClickListener implements View.OnClickListener {

    private final NewLikeAdapter2 adapter;

    private final NewLikeResponse.NewLike like;

    private LikeClickListener(NewLikeAdapter2 adapter, NewLikeResponse.NewLike like) {
        this.adapter = adapter;
        this.like = like;
    }

    public static View.OnClickListener create(NewLikeAdapter2 adapter, NewLikeResponse.NewLike like) {
        return new LikeClickListener(adapter, like);
    }

    @Override
    public void onClick(View view) {
        adapter.checkLoginAndOpen(like,view);
    }
}
