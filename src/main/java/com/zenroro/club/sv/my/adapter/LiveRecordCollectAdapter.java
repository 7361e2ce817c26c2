/*
 * Shows one collapsible group per LiveRecordCollectData: a header with period, hours and cash,
 * plus a content area listing that group's LiveRecordCollectBean entries. The open or closed state
 * lives on each data item as openTag, not on the row, so it survives row recycling. The toggle
 * button flips that flag, updates the row's icon and visibility at once, then calls
 * notifyDataSetChanged so getView rebinds every row from the flags. While a group is open, its
 * detail rows are rebuilt from scratch on every bind.
 */
package com.zenroro.club.sv.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.bean.http.LiveRecordCollectResponse;
import com.strawberry.chat.R;

import java.util.List;

public class LiveRecordCollectAdapter extends BaseAdapter {
    private Context context;
    /**
     * Each item carries its own openTag flag, which this adapter both reads during binding and
     * writes on toggle.
     */
    private List<LiveRecordCollectResponse.LiveRecordCollectData> records;

    class CollectViewHolder {
        TextView cashView;
        TextView dateView;
        TextView hourView;
        LinearLayout contentLayout;
        ImageView toggleButton;

        CollectViewHolder() {
        }
    }

    public LiveRecordCollectAdapter(List<LiveRecordCollectResponse.LiveRecordCollectData> list, Context context) {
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
        return position;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final alias of the holder so the anonymous click listener can reach this row's views.
        final CollectViewHolder holder;
        CollectViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new CollectViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.live_room_data_collect_item_layout, null);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.live_room_data_collect_item_date);
            viewHolder.hourView = (TextView) convertView.findViewById(R.id.live_room_data_collect_item_hour);
            viewHolder.cashView = (TextView) convertView.findViewById(R.id.live_room_data_collect_item_cash);
            viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.live_room_data_collect_item_content);
            viewHolder.toggleButton = (ImageView) convertView.findViewById(R.id.live_room_data_collect_item_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CollectViewHolder) convertView.getTag();
        }
        final LiveRecordCollectResponse.LiveRecordCollectData data = this.records.get(position);
        viewHolder.dateView.setText(data.getPeriod());
        // Concatenating with an empty string turns the number into text; an int passed to setText
        // would be treated as a string resource id.
        viewHolder.hourView.setText("" + data.getHour());
        viewHolder.cashView.setText("" + data.getHour());
        viewHolder.cashView.setText("" + data.getCash_num());
        holder = viewHolder;
        // The listener is replaced on every bind, so it always toggles the data item this row
        // currently shows rather than one from an earlier bind.
        viewHolder.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                if (data.isOpenTag()) {
                    data.setOpenTag(false);
                    holder.toggleButton.setImageResource(R.drawable.live_data_close_ico);
                    holder.contentLayout.setVisibility(8);
                } else {
                    data.setOpenTag(true);
                    holder.toggleButton.setImageResource(R.drawable.live_data_open_ico);
                    holder.contentLayout.setVisibility(0);
                }
                LiveRecordCollectAdapter.this.notifyDataSetChanged();
            }
        });
        // An open group whose list is null or empty still hides the content area, leaving only the
        // open icon to show its state.
        if (data.isOpenTag()) {
            viewHolder.toggleButton.setImageResource(R.drawable.live_data_open_ico);
            viewHolder.contentLayout.setVisibility(0);
            if (data.getList() != null && data.getList().size() > 0) {
                viewHolder.contentLayout.setVisibility(0);
                // Clearing first is needed because a recycled or rebound row still holds the
                // detail rows from its last bind; without it, entries would pile up on each
                // refresh.
                viewHolder.contentLayout.removeAllViews();
                for (LiveRecordCollectResponse.LiveRecordCollectBean liveRecordCollectBean : data.getList()) {
                    // One detail row is inflated per entry, e.g. a list of three entries adds
                    // three rows under the header.
                    View itemView = LayoutInflater.from(this.context).inflate(R.layout.live_room_data_collect_item_data_layout, null);
                    TextView dateView = (TextView) itemView.findViewById(R.id.live_room_data_collect_item_data_date);
                    TextView hourView = (TextView) itemView.findViewById(R.id.live_room_data_collect_item_data_hour);
                    TextView cashView = (TextView) itemView.findViewById(R.id.live_room_data_collect_item_data_cash);
                    dateView.setText("" + liveRecordCollectBean.getLivetime());
                    hourView.setText("" + liveRecordCollectBean.getHour());
                    cashView.setText("" + liveRecordCollectBean.getCash_num());
                    viewHolder.contentLayout.addView(itemView);
                }
            } else {
                viewHolder.contentLayout.setVisibility(8);
            }
        } else {
            // A closed group keeps its old child views but hides them; they are cleared the next
            // time the group binds open.
            viewHolder.toggleButton.setImageResource(R.drawable.live_data_close_ico);
            viewHolder.contentLayout.setVisibility(8);
        }
        return convertView;
    }
}
