/*
 * Shows friends in list rows, each with a Glide-loaded circle-cropped avatar, nickname, sweet
 * level and an HTML line about progress toward the next level; rows reuse a view holder stored in
 * the tag.
 */
package com.zenroro.club.sv.my.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenroro.club.sv.bean.Friends;
import com.strawberry.chat.R;

import java.util.List;

public class FriendsAdapter extends BaseAdapter {
	
	private List<Friends> friends;
	private Context context;
	/**
	 * Levels below this value show progress to the next level, and levels at or above it show the
	 * fixed top-level text; setLevelLimit changes it and calls notifyDataSetChanged so visible
	 * rows are rebound.
	 */
	private int levelLimit = 10;
	/**
	 * Filled with the next level and the remaining difference: next level 4 and difference 120
	 * give "距Lv.4还差<font color='#ff8b7b'>120</font>能量", and Html.fromHtml renders only the number
	 * in that colour.
	 */
	private String levelFormat = "距Lv.%d还差<font color='#ff8b7b'>%d</font>能量";
    private String maxLevelText = "已达最高级";

    public void setLevelLimit(int levelLimit) {
        this.levelLimit = levelLimit;
        notifyDataSetChanged();
    }
	
	public FriendsAdapter(List<Friends> friends, Context context) {
		this.friends = friends;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return friends!=null?friends.size():0;
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendViewHolder viewHolder = null;
		
		if(convertView==null){
			viewHolder = new FriendViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.study_friend_list_item_layout, null);
			viewHolder.avatarView = (ImageView)convertView.findViewById(R.id.study_friend_list_item_icon);
			viewHolder.nicknameView = (TextView)convertView.findViewById(R.id.study_friend_list_item_nickname);
			viewHolder.sweetLevelView = (TextView)convertView.findViewById(R.id.study_friend_list_item_qingmidu);
			viewHolder.signView = (TextView)convertView.findViewById(R.id.study_friend_list_item_sign);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FriendViewHolder)convertView.getTag();
		}
		Friends friend = friends.get(position);
		Glide.with(context).load(friend.getAppface()).bitmapTransform(new com.bumptech.glide.load.Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation(context)}).into(viewHolder.avatarView);
		viewHolder.nicknameView.setText(friend.getNickname());
		viewHolder.sweetLevelView.setText(""+friend.getSweetLevel());
		viewHolder.sweetLevelView.setVisibility(View.VISIBLE);
        // maxLevelText has no format specifiers, so String.format returns it unchanged and the
        // consume argument has no effect on the text.
        String quickSignText = friend.getSweetLevel() < levelLimit ? String.format(levelFormat, friend.getNextSweetLevel(), friend.getDiffer())
                : String.format(maxLevelText, friend.getConsume());
		viewHolder.signView.setText(Html.fromHtml(quickSignText));
		return convertView;
	}
	
	class FriendViewHolder {
		ImageView avatarView;
		TextView nicknameView;
		TextView sweetLevelView;
		TextView signView;
	}
}
