package com.zenroro.club.sv.card.view;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.List;

/**
 * Lets the top card of the stack be swiped left or right. A swiped card is removed from the
 * shared list and the CardSwipeCallback is told.
 */
public class CardItemTouchHelperCallback<T> extends ItemTouchHelper.Callback {

    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter adapter;
    private final List<T> cards;
    private CardSwipeCallback<T> swipeCallback;

    public CardItemTouchHelperCallback(RecyclerView recyclerView, RecyclerView.Adapter adapter, List<T> cards) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.cards = cards;
    }

    public void setSwipeCallback(CardSwipeCallback<T> swipeCallback) {
        this.swipeCallback = swipeCallback;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int swipeFlags = viewHolder.getAdapterPosition() == 0 ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
        return makeMovementFlags(0, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        if (position < 0 || position >= cards.size()) {
            return;
        }
        T item = cards.remove(position);
        adapter.notifyDataSetChanged();
        if (swipeCallback != null) {
            swipeCallback.onCardSwiped(viewHolder, item, direction);
            if (cards.isEmpty()) {
                swipeCallback.onAllCardsSwiped();
            }
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (swipeCallback != null && actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            float ratio = Math.max(-1f, Math.min(1f, dX / (this.recyclerView.getWidth() / 2f)));
            int direction = dX < 0 ? ItemTouchHelper.LEFT : dX > 0 ? ItemTouchHelper.RIGHT : 0;
            swipeCallback.onCardSwiping(viewHolder, ratio, direction);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (swipeCallback != null) {
            swipeCallback.onCardSwipeEnd(viewHolder);
        }
    }
}
