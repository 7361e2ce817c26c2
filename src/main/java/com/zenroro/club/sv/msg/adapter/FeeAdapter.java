package com.zenroro.club.sv.msg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.bean.http.FeeGetResponse;

import java.util.List;

/**
 * Knock (love fee) records: the question answered, the answer chosen and when.
 */
public class FeeAdapter extends BaseAdapter {
    private final Context context;
    private final List<FeeGetResponse.FeeBean> items;

    public FeeAdapter(Context context, List<FeeGetResponse.FeeBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FeeGetResponse.FeeBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.screens_list_item, parent, false);
        }
        FeeGetResponse.FeeBean item = items.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.item_icon);
        TextView title = (TextView) convertView.findViewById(R.id.item_title);
        TextView subtitle = (TextView) convertView.findViewById(R.id.item_subtitle);
        TextView value = (TextView) convertView.findViewById(R.id.item_value);
        icon.setVisibility(View.GONE);
        title.setText("敲门问题 " + item.getQuestion_id());
        subtitle.setText(item.getTimeline());
        value.setText("答案 " + item.getAnswer_id());
        return convertView;
    }
}
