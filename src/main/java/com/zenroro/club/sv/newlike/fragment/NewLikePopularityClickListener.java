/*
 * Click listener that passes each clicked view to the given NewLikePopularityFragment's
 * openUserInfo; create wraps the fragment, and the listener holds it for its whole lifetime.
 */
package com.zenroro.club.sv.newlike.fragment;

import android.view.View;


final class NewLikePopularityClickListener implements View.OnClickListener {

    private final NewLikePopularityFragment fragment;

    private NewLikePopularityClickListener(NewLikePopularityFragment newLikePopularityFragment) {
        this.fragment = newLikePopularityFragment;
    }

    public static View.OnClickListener create(NewLikePopularityFragment newLikePopularityFragment) {
        return new NewLikePopularityClickListener(newLikePopularityFragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.openUserInfo(view);
    }
}
