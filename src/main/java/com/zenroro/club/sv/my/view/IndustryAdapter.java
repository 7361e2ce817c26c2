package com.zenroro.club.sv.my.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenroro.club.sv.bean.http.my.IndustryResponse;

import java.util.List;

/**
 * The questions a user can pick to answer, one per row.
 */
public class IndustryAdapter extends BaseAdapter {

    private final Context context;
    private final List<IndustryResponse.Industry> industries;

    public IndustryAdapter(Context context, List<IndustryResponse.Industry> industries) {
        this.context = context;
        this.industries = industries;
    }

    @Override
    public int getCount() {
        return industries.size();
    }

    @Override
    public Object getItem(int position) {
        return industries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.setTextColor(0xff333333);
        }
        row.setText(industries.get(position).getQuery());
        return row;
    }
}
