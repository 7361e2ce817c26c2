/*
 * Forwards each click on the view it is attached to to the given NewLikeFindFragment's onTopClick,
 * passing the clicked view along; create is the only way to build one.
 */
package com.zenroro.club.sv.newlike.fragment;

import android.view.View;


final class NewLikeFindClickListener implements View.OnClickListener {

    private final NewLikeFindFragment fragment;

    private NewLikeFindClickListener(NewLikeFindFragment newLikeFindFragment) {
        this.fragment = newLikeFindFragment;
    }

    public static View.OnClickListener create(NewLikeFindFragment newLikeFindFragment) {
        return new NewLikeFindClickListener(newLikeFindFragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onTopClick(view);
    }
}
