package com.zenroro.club.sv.card.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView that holds a swipeable card stack (see CardLayoutManager).
 */
public class CardRecyclerView extends RecyclerView {

    public CardRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
