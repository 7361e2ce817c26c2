/*
 * Runnable that calls refresh() on the given NewLikeFindFragment each time it runs, on whichever
 * thread runs it.
 */
package com.zenroro.club.sv.newlike.fragment;


final class NewLikeFindRunnable implements Runnable {

    private final NewLikeFindFragment fragment;

    private NewLikeFindRunnable(NewLikeFindFragment newLikeFindFragment) {
        this.fragment = newLikeFindFragment;
    }

    public static Runnable create(NewLikeFindFragment newLikeFindFragment) {
        return new NewLikeFindRunnable(newLikeFindFragment);
    }

    @Override
    public void run() {
        this.fragment.refresh();
    }
}
