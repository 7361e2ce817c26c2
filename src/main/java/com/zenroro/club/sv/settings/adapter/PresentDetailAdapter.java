package com.zenroro.club.sv.settings.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.club.sv.bean.http.RecordDetailsResponse;

import java.util.List;

/**
 * Exchange records (and, through RechargeDetailAdapter, recharge records): what it was, when, and
 * how much.
 */
public class PresentDetailAdapter extends ScreensListAdapter<RecordDetailsResponse.RecordDetails> {

    public PresentDetailAdapter(Context context, List<? extends RecordDetailsResponse.RecordDetails> items) {
        super(context, items);
    }

    @Override
    protected void bind(RecordDetailsResponse.RecordDetails item, ImageView icon, TextView title, TextView subtitle, TextView value) {
        icon.setVisibility(View.GONE);
        title.setText(item.getMsg());
        subtitle.setText(item.getTimeline());
        value.setText(item.getCoin());
    }
}
