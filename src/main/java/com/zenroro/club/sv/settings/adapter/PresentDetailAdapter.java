package com.zenroro.club.sv.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.bean.http.PresentDetailResponse;

import java.util.List;

/**
 * Exchange records: what was exchanged, when, and how much.
 */
public class PresentDetailAdapter extends BaseAdapter {
    private final Context context;
    private final List<PresentDetailResponse.PresentDetail> items;

    public PresentDetailAdapter(Context context, List<PresentDetailResponse.PresentDetail> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PresentDetailResponse.PresentDetail getItem(int position) {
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
        PresentDetailResponse.PresentDetail item = items.get(position);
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
