package com.zenroro.club.sv.msg.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.club.sv.bean.http.FeeGetResponse;
import com.zenroro.club.sv.settings.adapter.ScreensListAdapter;

import java.util.List;

/**
 * Knock (love fee) records: the question answered, the answer chosen and when.
 */
public class FeeAdapter extends ScreensListAdapter<FeeGetResponse.FeeBean> {

    public FeeAdapter(Context context, List<FeeGetResponse.FeeBean> items) {
        super(context, items);
    }

    @Override
    protected void bind(FeeGetResponse.FeeBean item, ImageView icon, TextView title, TextView subtitle, TextView value) {
        icon.setVisibility(View.GONE);
        title.setText("敲门问题 " + item.getQuestion_id());
        subtitle.setText(item.getTimeline());
        value.setText("答案 " + item.getAnswer_id());
    }
}
