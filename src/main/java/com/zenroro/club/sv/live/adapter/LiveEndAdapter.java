/*
 * Feeds a list of HallMasterData into rows that show a cover image, the region, the nickname and
 * the view count. Rows are recycled through a holder kept in each view's tag, and no click
 * handling is attached.
 */
package com.zenroro.club.sv.live.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.List;

public class LiveEndAdapter extends BaseAdapter{

	/**
	 * Used by reference and must be non-null for getCount.
	 */
	private List<HallMasterData> masters;
	private Context context;
	
	public LiveEndAdapter(List<HallMasterData> masters,Context context)
	{
		this.masters = masters;
		this.context = context; 
	}

	@Override
	public int getCount() {
		return masters.size();
	}

	@Override
	public Object getItem(int position) {
		return masters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LiveEndViewHolder viewHolder;
		if(null == convertView)
		{
			viewHolder = new LiveEndViewHolder();
			// The row is inflated with a null parent, so the inflater does not apply layout params
			// from the root of the row layout.
			convertView = LayoutInflater.from(context).inflate(R.layout.liveend_list_layout, null);
			viewHolder.coverImage = (ImageView) convertView.findViewById(R.id.list_item_image);
			viewHolder.regionText = (TextView) convertView.findViewById(R.id.postionnumber);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.myuserstartitle);
			viewHolder.viewCountText = (TextView) convertView.findViewById(R.id.viewnumber);
			// The holder is stored as the tag so that recycled rows skip the findViewById lookups.
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (LiveEndViewHolder) convertView.getTag();
		}
		HallMasterData data =masters.get(position);
		loadBackground(data, viewHolder.coverImage);
		viewHolder.regionText.setText(data.getRegion());
		// The title view shows the host's nickname, not the room name.
		viewHolder.titleText.setText(data.getNickname());
		// Concatenation turns the view count into a string before setText.
		viewHolder.viewCountText.setText(data.getView_num() + "");
		return convertView;
	}

	private void loadBackground(HallMasterData data,ImageView imageView)
	{
		String url = data.getRoombg();
		// Only a non-empty cover URL starts a load; with no URL the image view is left unchanged.
		if(!TextUtils.isEmpty(url))
		{
			CommonUtils.loadImageSimple(context, url, R.drawable.default_dynamic_bg, imageView);
		}
	}
	
	/**
	 * Child views of one row, filled once at inflation.
	 */
	class LiveEndViewHolder{
		
		ImageView coverImage;
		TextView regionText;
		TextView titleText;
		TextView viewCountText;
		
	}
}
