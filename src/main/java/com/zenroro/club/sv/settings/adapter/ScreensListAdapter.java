package com.zenroro.club.sv.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.strawberry.chat.R;

import java.util.List;

/**
 * A list whose rows are screens_list_item (icon, title, subtitle, value); each subclass fills a row
 * from its item. The list is kept by reference: changes show after notifyDataSetChanged.
 */
public abstract class ScreensListAdapter<T> extends BaseAdapter {
    protected final Context context;
    private final List<? extends T> items;

    public ScreensListAdapter(Context context, List<? extends T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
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
        bind(items.get(position), (ImageView) convertView.findViewById(R.id.item_icon),
                (TextView) convertView.findViewById(R.id.item_title),
                (TextView) convertView.findViewById(R.id.item_subtitle),
                (TextView) convertView.findViewById(R.id.item_value));
        return convertView;
    }

    protected abstract void bind(T item, ImageView icon, TextView title, TextView subtitle, TextView value);
}
