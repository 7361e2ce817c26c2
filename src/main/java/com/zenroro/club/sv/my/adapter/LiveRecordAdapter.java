/*
 * Binds each LiveRecordBean in the supplied list to a row of six text fields: title, live time,
 * hours, cash, gold and view counts. Rows are recycled through a view holder kept in the row's
 * tag, and every field is rewritten on each bind, so a reused row never keeps another record's
 * values. The adapter only reads the list; the caller owns it and must call notifyDataSetChanged
 * after changing it.
 */
package com.zenroro.club.sv.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenroro.club.sv.bean.http.LiveRecordResponse;
import com.strawberry.chat.R;

import java.util.List;

public class LiveRecordAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied; getCount and getView read it directly on every layout pass.
     */
    private List<LiveRecordResponse.LiveRecordBean> records;

    class RecordViewHolder {
        TextView cashView;
        TextView goldView;
        TextView hourView;
        TextView timeView;
        TextView titleView;
        TextView viewView;

        RecordViewHolder() {
        }
    }

    public LiveRecordAdapter(List<LiveRecordResponse.LiveRecordBean> list, Context context) {
        this.records = list;
        this.context = context;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.records.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return this.records.get(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        // Position is used as the id, so ids are not stable across list changes.
        return position;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new RecordViewHolder();
            // Inflated without a parent; attaching the holder as the tag lets findViewById run
            // once per inflated row.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.live_data_record_list_item_layout, null);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.live_data_record_list_item_title);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.live_data_record_list_item_time);
            viewHolder.hourView = (TextView) convertView.findViewById(R.id.live_data_record_list_item_hour);
            viewHolder.cashView = (TextView) convertView.findViewById(R.id.live_data_record_list_item_cash);
            viewHolder.goldView = (TextView) convertView.findViewById(R.id.live_data_record_list_item_gold);
            viewHolder.viewView = (TextView) convertView.findViewById(R.id.live_data_record_list_item_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RecordViewHolder) convertView.getTag();
        }
        LiveRecordResponse.LiveRecordBean liveRecordBean = this.records.get(position);
        viewHolder.titleView.setText(liveRecordBean.getTitle());
        // String.valueOf turns each value into text before setText; handing an int straight to
        // setText would make it look up a string resource with that id.
        viewHolder.timeView.setText(String.valueOf(liveRecordBean.getLivetime()));
        viewHolder.hourView.setText(String.valueOf(liveRecordBean.getHour()));
        viewHolder.cashView.setText(String.valueOf(liveRecordBean.getCash_num()));
        viewHolder.goldView.setText(String.valueOf(liveRecordBean.getGold_num()));
        viewHolder.viewView.setText(String.valueOf(liveRecordBean.getView_num()));
        return convertView;
    }
}
