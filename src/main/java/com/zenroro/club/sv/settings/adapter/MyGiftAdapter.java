package com.zenroro.club.sv.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.bean.http.MyGiftResponse;
import com.zenroro.club.sv.settings.activity.MyGiftActivity;
import com.zenroro.club.sv.utils.CommonUtils;

import java.util.List;

/**
 * Gifts received or sent: the other user, the gift and count, and when.
 */
public class MyGiftAdapter extends BaseAdapter {
    private final Context context;
    private final List<MyGiftResponse.MyGift> items;
    private final int tab;

    /** tab is MyGiftActivity.TAB_GET (gifts received) or TAB_SEND (gifts sent). */
    public MyGiftAdapter(Context context, List<MyGiftResponse.MyGift> items, int tab) {
        this.context = context;
        this.items = items;
        this.tab = tab;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MyGiftResponse.MyGift getItem(int position) {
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
        MyGiftResponse.MyGift item = items.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.item_icon);
        TextView title = (TextView) convertView.findViewById(R.id.item_title);
        TextView subtitle = (TextView) convertView.findViewById(R.id.item_subtitle);
        TextView value = (TextView) convertView.findViewById(R.id.item_value);
        CommonUtils.loadImage(context, item.getAppface(), R.drawable.default_newblogfaceico, icon);
        title.setText(item.getNickname());
        subtitle.setText((tab == MyGiftActivity.TAB_GET ? "送我 " : "我送 ") + item.getName() + " ×" + item.getNum());
        value.setText(item.getTimeline());
        return convertView;
    }
}
