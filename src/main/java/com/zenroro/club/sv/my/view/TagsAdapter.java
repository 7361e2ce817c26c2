/*
 * Adapts a list of tags to rows that show each tag's name and a check image. Selection is read
 * from each tag's isClick() on every bind, so changing a tag's flag and calling
 * notifyDataSetChanged updates its row. The adapter keeps the list reference it was given, so
 * edits to that list appear after the next notify.
 */
package com.zenroro.club.sv.my.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.club.sv.bean.http.my.TagResponse;
import com.strawberry.chat.R;

import java.util.List;

public class TagsAdapter extends BaseAdapter  {
	private Context context;
	private List<TagResponse.Tags> tags;
	private int selectedPosition= -1;

	public TagsAdapter(Context context,
					   List<TagResponse.Tags> tags){
		this.context=context;
		this.tags=tags;
	}
	
	/**
	 * The tags list must be non-null; getItem and getView index it directly, and the item id is
	 * just the position.
	 */
	public int getCount() {
		return tags.size();
	}

	
	public Object getItem(int arg0) {
		return tags.get(arg0);
	}

	
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TagViewHolder holder = null;
		// A new row is inflated and its views stored in a TagViewHolder only when nothing is
		// recycled; a recycled row reuses the holder kept in its tag.
		if (convertView == null) {
			holder = new TagViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.tags_item_layout, null);
			holder.text=(TextView) convertView.findViewById(R.id.tagsText);
			holder.selectedImage=(ImageView) convertView.findViewById(R.id.selectedimg);
			convertView.setTag(holder);
		}else {
			holder = (TagViewHolder) convertView.getTag();
		}
		
		TagResponse.Tags item=tags.get(position);
		if (item!=null) {
			holder.text.setText(item.getName());
		}

		// Both branches set the colour and the image, so a recycled row never keeps the previous
		// tag's look: black with choice_yes when isClick is true, else like_lovenumbertext with
		// choice_no.
		if (item.isClick()){
			holder.text.setTextColor(Color.BLACK);
			holder.selectedImage.setImageResource(R.drawable.choice_yes);
		}else {
			holder.text.setTextColor(context.getResources().getColor(R.color.like_lovenumbertext));
			holder.selectedImage.setImageResource(R.drawable.choice_no);
		}

		
		return convertView;
	}

	class TagViewHolder {

		ImageView selectedImage;
		TextView text;
	}
}
