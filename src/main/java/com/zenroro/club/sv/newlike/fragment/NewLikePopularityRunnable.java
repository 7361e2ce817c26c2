/*
 * Runnable that calls reload() on the given NewLikePopularityFragment whenever it runs, on the
 * thread that runs it; it holds the fragment until the runnable is dropped.
 */
package com.zenroro.club.sv.newlike.fragment;


final class NewLikePopularityRunnable implements Runnable {

    private final NewLikePopularityFragment fragment;

    private NewLikePopularityRunnable(NewLikePopularityFragment newLikePopularityFragment) {
        this.fragment = newLikePopularityFragment;
    }

    public static Runnable create(NewLikePopularityFragment newLikePopularityFragment) {
        return new NewLikePopularityRunnable(newLikePopularityFragment);
    }

    @Override
    public void run() {
        this.fragment.reload();
    }
}
