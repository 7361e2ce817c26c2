package com.zenroro.club.sv.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.bean.Friends;
import com.zenroro.club.sv.utils.CommonUtils;

import java.util.List;

/**
 * The black list: each blocked user's avatar, nickname and age (long press removes, in the screen).
 */
public class BlackListAdapter extends BaseAdapter {
    private final Context context;
    private final List<Friends> items;

    public BlackListAdapter(List<Friends> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Friends getItem(int position) {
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
        Friends item = items.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.item_icon);
        TextView title = (TextView) convertView.findViewById(R.id.item_title);
        TextView subtitle = (TextView) convertView.findViewById(R.id.item_subtitle);
        TextView value = (TextView) convertView.findViewById(R.id.item_value);
        CommonUtils.loadImage(context, item.getAppface(), R.drawable.default_newblogfaceico, icon);
        title.setText(item.getNickname());
        subtitle.setText(item.getAge() > 0 ? item.getAge() + "岁" : "");
        value.setText("");
        return convertView;
    }
}
