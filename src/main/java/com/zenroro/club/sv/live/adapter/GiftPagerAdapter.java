package com.zenroro.club.sv.live.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenroro.club.sv.bean.http.GetGiftListResponse;

import java.util.ArrayList;

/**
 * The gift panel's pages: eight gifts a page, four to a row, each page a grid of GiftAdapter.
 */
public class GiftPagerAdapter extends PagerAdapter {
    private static final int PAGE_SIZE = 8;

    public interface OnGiftClickListener {
        void onGiftClick(GetGiftListResponse.Gift gift);
    }

    private final Context context;
    private final ArrayList<GetGiftListResponse.Gift> gifts;
    private final OnGiftClickListener listener;
    private final AdapterView.OnItemLongClickListener longClickListener;

    public GiftPagerAdapter(Context context, ArrayList<GetGiftListResponse.Gift> gifts, OnGiftClickListener listener,
                            AdapterView.OnItemLongClickListener longClickListener) {
        this.context = context;
        this.gifts = gifts;
        this.listener = listener;
        this.longClickListener = longClickListener;
    }

    @Override
    public int getCount() {
        return (gifts.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView grid = new GridView(context);
        grid.setNumColumns(4);
        int end = Math.min(gifts.size(), (position + 1) * PAGE_SIZE);
        grid.setAdapter(new GiftAdapter(context, new ArrayList<GetGiftListResponse.Gift>(gifts.subList(position * PAGE_SIZE, end)), listener));
        grid.setOnItemLongClickListener(longClickListener);
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
