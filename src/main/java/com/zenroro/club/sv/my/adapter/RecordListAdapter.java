/*
 * Binds record entries to rows showing message, timeline and a signed coin amount. The unit label
 * is chosen by coin type 1, 2 or 3, and the colour by the sign. The activity is reached through a
 * WeakReference for inflation and resources, and rows reuse a view holder stored in the tag.
 */
package com.zenroro.club.sv.my.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenroro.club.sv.bean.http.RecordDetailsResponse.RecordDetails;
import com.strawberry.chat.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class RecordListAdapter extends BaseAdapter {
	
	private List<RecordDetails> records;
	/**
	 * Held weakly so the adapter does not keep the activity alive; every use calls get() to obtain
	 * the context at bind time.
	 */
	private WeakReference<Activity> activityRef;
	
	public RecordListAdapter(List<RecordDetails> records, WeakReference<Activity> activityRef) {
		this.records = records;
		this.activityRef = activityRef;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordViewHolder viewholder = null;

		if (convertView == null) {
			viewholder = new RecordViewHolder();
			convertView = LayoutInflater.from(activityRef.get()).inflate(R.layout.record_list_item_layout,null);

            viewholder.titleView = (TextView) convertView.findViewById(R.id.record_title);
            viewholder.timeView = (TextView) convertView.findViewById(R.id.record_time);
			viewholder.msgView = (TextView) convertView.findViewById(R.id.record_msg);
			convertView.setTag(viewholder);
		} else {
			viewholder = (RecordViewHolder) convertView.getTag();
		}
		
		RecordDetails record = records.get(position);
		viewholder.titleView.setText(record.getMsg());
		viewholder.timeView.setText(record.getTimeline());
		// Zero and positive coins are prefixed with "+" and shown in record_lovenumber; negatives
		// carry their own minus and are shown in black, so coin -5 with type 1 gives "-5能量".
		// Colour is set on both paths because the row may be recycled.
		if(Integer.valueOf(record.getCoin())>=0){
			if(record.getCoin_type()==1){
				viewholder.msgView.setText("+"+record.getCoin() + "能量");
			}else if(record.getCoin_type()==2){
				viewholder.msgView.setText("+"+record.getCoin() + "恋爱豆");
			}else if(record.getCoin_type()==3){
				viewholder.msgView.setText("+"+record.getCoin() + "学分");
			}
			viewholder.msgView.setTextColor(activityRef.get().getResources().getColor(R.color.record_lovenumber));
		}else{
			if(record.getCoin_type()==1){
				viewholder.msgView.setText(record.getCoin() + "能量");
			}else if(record.getCoin_type()==2){
				viewholder.msgView.setText(record.getCoin() + "恋爱豆");
			}else if(record.getCoin_type()==3){
				viewholder.msgView.setText(record.getCoin() + "学分");
			}
			viewholder.msgView.setTextColor(activityRef.get().getResources().getColor(R.color.black));
		}
		
		return convertView;
	}
	
	class RecordViewHolder {
		TextView titleView;//标题
		TextView timeView;//时间
		TextView msgView;//详情
	}
	
}
