/*
 * Binds record entries to rows of one shared layout, in one of two presentations chosen by the
 * constructor's mode string. The summary presentation shows the entry's ymd value and a combined
 * bean and gold amount. The other presentation shows message, timeline and a signed coin amount. A
 * view holder kept in each row's tag avoids repeated view lookups when rows are recycled.
 */
package com.zenroro.club.sv.my.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenroro.club.sv.bean.http.RecordDetailsResponse.RecordDetails;
import com.strawberry.chat.R;

import java.util.List;

public class CashRecordListAdapter extends BaseAdapter {
	
	private List<RecordDetails> records;
	private Context context;
	/**
	 * Only the exact string "cash" selects the summary presentation; any other value, null
	 * included, selects the entry presentation, and since it is set once every row takes the same
	 * branch.
	 */
	private String mode;
	
	public CashRecordListAdapter(List<RecordDetails> records, Context context, String mode) {
		this.records = records;
		this.context = context;
		this.mode = mode;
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
		CashRecordViewHolder viewholder = null;

		// A new row is inflated and its four TextViews are cached in a holder on its tag; a
		// recycled row gets the holder back from the tag, so the branches below set visibility
		// every time instead of relying on the row's previous state.
		if (convertView == null) {
			viewholder = new CashRecordViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.record_list_item_layout,null);

            viewholder.titleView = (TextView) convertView.findViewById(R.id.record_title);
            viewholder.timeView = (TextView) convertView.findViewById(R.id.record_time);
            viewholder.msgView = (TextView) convertView.findViewById(R.id.record_msg);
            viewholder.cashView = (TextView) convertView.findViewById(R.id.record_cash);
			convertView.setTag(viewholder);
		} else {
			viewholder = (CashRecordViewHolder) convertView.getTag();
		}
		
		RecordDetails record = records.get(position);
		if("cash".equals(mode)){
			viewholder.titleView.setVisibility(View.GONE);
			viewholder.timeView.setVisibility(View.GONE);
			viewholder.cashView.setVisibility(View.VISIBLE);
			viewholder.cashView.setText(record.getYmd());
			// Zero gold shows beans alone and zero beans shows gold alone. When both are nonzero,
			// "+" is inserted only for positive gold, because a negative number already prints its
			// minus: bean 5 and gold 3 give "5恋爱豆+3学分", bean 5 and gold -3 give "5恋爱豆-3学分". With
			// both zero the first branch gives "0恋爱豆".
			if(record.getGold()==0){
				viewholder.msgView.setText(record.getBean()+"恋爱豆");
			}else{
				if(record.getBean()==0){
					viewholder.msgView.setText(record.getGold()+"学分");
				}else {
					if(record.getGold()<0){	
						viewholder.msgView.setText(record.getBean()+"恋爱豆"+record.getGold()+"学分");
					}else{
						viewholder.msgView.setText(record.getBean()+"恋爱豆+"+record.getGold()+"学分");
					}
				}		
			}
		}else{
			viewholder.titleView.setVisibility(View.VISIBLE);
			viewholder.timeView.setVisibility(View.VISIBLE);
			viewholder.cashView.setVisibility(View.GONE);
			viewholder.titleView.setText(record.getMsg());
			viewholder.timeView.setText(record.getTimeline());
			// Zero and positive coins get an explicit "+" and the record_lovenumber colour, so
			// coin 20 with type 2 shows "+20恋爱豆". Colour is set on both paths so a recycled row
			// never keeps the other path's colour.
			if(Integer.valueOf(record.getCoin())>=0){
				if(record.getCoin_type()==1){
					viewholder.msgView.setText("+"+record.getCoin() + "能量");
				}else if(record.getCoin_type()==2){
					viewholder.msgView.setText("+"+record.getCoin() + "恋爱豆");
				}else if(record.getCoin_type()==3){
					viewholder.msgView.setText("+"+record.getCoin() + "学分");
				}
				viewholder.msgView.setTextColor(context.getResources().getColor(R.color.record_lovenumber));
			}else{
				if(record.getCoin_type()==1){
					viewholder.msgView.setText(record.getCoin() + "能量");
				}else if(record.getCoin_type()==2){
					viewholder.msgView.setText(record.getCoin() + "恋爱豆");
				}else if(record.getCoin_type()==3){
					viewholder.msgView.setText(record.getCoin() + "学分");
				}
				viewholder.msgView.setTextColor(context.getResources().getColor(R.color.black));
			}
		}
		
		return convertView;
	}
	
	class CashRecordViewHolder {
		TextView titleView;//标题
		TextView timeView;//时间
		TextView msgView;//详情
		TextView cashView;//现金明细年月
	}
	
}
