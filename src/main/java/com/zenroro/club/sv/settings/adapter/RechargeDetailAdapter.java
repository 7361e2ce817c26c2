package com.zenroro.club.sv.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.bean.http.recharge.RechargeDetailResponse;

import java.util.List;

/**
 * Recharge records: the package, when it was paid and the amount.
 */
public class RechargeDetailAdapter extends BaseAdapter {
    private final Context context;
    private final List<RechargeDetailResponse.RechargeDetail> items;

    public RechargeDetailAdapter(Context context, List<RechargeDetailResponse.RechargeDetail> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RechargeDetailResponse.RechargeDetail getItem(int position) {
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
        RechargeDetailResponse.RechargeDetail item = items.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.item_icon);
        TextView title = (TextView) convertView.findViewById(R.id.item_title);
        TextView subtitle = (TextView) convertView.findViewById(R.id.item_subtitle);
        TextView value = (TextView) convertView.findViewById(R.id.item_value);
        icon.setVisibility(View.GONE);
        title.setText(item.getMsg());
        subtitle.setText(item.getTimeline());
        value.setText(item.getCoin());
        return convertView;
    }
}
