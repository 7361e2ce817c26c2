/*
 * Backs a grid of gift cells from a list of GetGiftListResponse.Gift, reusing each cell through a
 * holder kept in its tag. Every bind attaches a click listener that hands the cell's gift to the
 * OnGiftClickListener type declared by GiftPagerAdapter. It then fills in the price, the name and
 * an optional colored tag, and points the Fresco view at the gift's image. A null list yields an
 * empty grid.
 */
package com.zenroro.club.sv.live.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenroro.club.sv.bean.http.GetGiftListResponse;
import com.strawberry.chat.R;

import java.util.ArrayList;

public class GiftAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<GetGiftListResponse.Gift> gifts;
	/**
	 * May be null, in which case clicks on cells are ignored.
	 */
	private GiftPagerAdapter.OnGiftClickListener listener;

	public GiftAdapter(Context context, ArrayList<GetGiftListResponse.Gift> gifts, GiftPagerAdapter.OnGiftClickListener listener)
	{
		this.context = context;
		this.gifts = gifts;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as zero items; getItem and getView index the list directly.
		return gifts != null?gifts.size():0;
	}

	@Override
	public Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftViewHolder viewHolder;
		if(null == convertView)
		{
			viewHolder = new GiftViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.gift_grid_item, null);
			viewHolder.icon = (SimpleDraweeView) convertView.findViewById(R.id.gift_icon);
			viewHolder.priceText = (TextView)convertView.findViewById(R.id.gift_price);
			viewHolder.nameText = (TextView)convertView.findViewById(R.id.gift_name);
			viewHolder.tagText = (TextView)convertView.findViewById(R.id.gift_tag);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (GiftViewHolder) convertView.getTag();
		}
		final GetGiftListResponse.Gift gift = gifts.get(position);
		// Set on every bind so a recycled cell reports the gift at its current position; the gift
		// is final so the anonymous listener can capture it.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null)
				{
					listener.onGiftClick(gift);
				}
			}
		});
		// A null entry skips all field binding, and only the click listener is updated.
		if(gift != null)
		{
			// Effect values 0 and 1 both show the coin count; any other effect value sets no price
			// text.
			if(gift.getEffect() == 0)
			{
				viewHolder.priceText.setText(gift.getCoin() + "");
			}else if(gift.getEffect() == 1){
				viewHolder.priceText.setText(gift.getCoin()+"");
			}
			// The tag shows only when a unit name exists and bg is 1 to 4. Each of those values
			// picks its own background drawable, with white text for 1 and 4 and black text for 2
			// and 3. Any other bg value hides the tag.
			if(!TextUtils.isEmpty(gift.getUnit_name())){
				viewHolder.tagText.setVisibility(View.VISIBLE);
				viewHolder.tagText.setText(gift.getUnit_name());
				
				if(gift.getBg()==1){
					viewHolder.tagText.setBackgroundResource(R.drawable.room_gift_tag1);
					viewHolder.tagText.setTextColor(0xFFFFFFFF);
				}else if(gift.getBg()==2){
					viewHolder.tagText.setBackgroundResource(R.drawable.room_gift_tag2);
					viewHolder.tagText.setTextColor(0xFF000000);
				}else if(gift.getBg()==3){
					viewHolder.tagText.setBackgroundResource(R.drawable.room_gift_tag3);
					viewHolder.tagText.setTextColor(0xFF000000);
				}else if(gift.getBg()==4){
					viewHolder.tagText.setBackgroundResource(R.drawable.room_gift_tag4);
					viewHolder.tagText.setTextColor(0xFFFFFFFF);
				}else{
					viewHolder.tagText.setVisibility(View.GONE);
				}
				
			}else{
				viewHolder.tagText.setVisibility(View.GONE);
			}
			viewHolder.nameText.setText(gift.getName());
			// Passing the current controller lets Fresco reuse it in the recycled view, and
			// auto-play starts animated images as soon as they load.
			DraweeController dc= Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setUri(gift.getGiftUrl()).setOldController(viewHolder.icon.getController()).build();

			viewHolder.icon.setController(dc);
		}
		return convertView;
	}
	
	public final class GiftViewHolder{
		private SimpleDraweeView icon;
		private TextView priceText;
		private TextView nameText;
		private TextView tagText;
	}
}
