package com.zenroro.club.sv.card.view;

import android.support.v7.widget.RecyclerView;

/**
 * Told how the top card of a card stack is swiped (direction is ItemTouchHelper.LEFT or RIGHT).
 */
public interface CardSwipeCallback<T> {
    /** ratio runs from -1 (far left) through 0 to 1 (far right) while the card is dragged. */
    void onCardSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction);

    /** The card went off screen; item has already been removed from the list. */
    void onCardSwiped(RecyclerView.ViewHolder viewHolder, T item, int direction);

    /** The drag is over, whether the card went or came back. */
    void onCardSwipeEnd(RecyclerView.ViewHolder viewHolder);

    void onAllCardsSwiped();
}
