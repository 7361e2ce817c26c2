/*
 * A click listener bound to one NewLike item that forwards each click, together with the clicked
 * view, to its adapter's checkLoginAndOpen.
 */
package com.zenroro.club.sv.newlike.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.zenroro.club.sv.bean.http.NewLikeResponse.NewLike;

final class NewLikeClickListener implements OnClickListener {

    private final NewLikePeopleAdapter owner;
    private final NewLike newLike;

    private NewLikeClickListener(NewLikePeopleAdapter owner, NewLike newLike) {
        this.owner = owner;
        this.newLike = newLike;
    }

    /**
     * The constructor is private, so this factory is the only way to build one.
     */
    public static OnClickListener create(final NewLikePeopleAdapter owner, final NewLike newLike) {
        return new NewLikeClickListener(owner, newLike);
    }

    @Override
    public void onClick(View v) {
        owner.checkLoginAndOpen(newLike, v);
    }
}
