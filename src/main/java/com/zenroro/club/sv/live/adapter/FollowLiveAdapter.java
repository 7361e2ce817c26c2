/*
 * Feeds a list view of followed hosts from a caller-supplied list of HallMasterData. It inflates
 * one row layout per new view and caches the row's child views in a holder stored as the view's
 * tag. Each getView call rebinds every field from the entry at that position, and hides or shows
 * the icons each time, so a recycled row never keeps an earlier host's flag or tag. Tapping the
 * avatar opens the user profile screen, and tapping the cover image enters the host's room through
 * RoomEnterUtils.
 */
package com.zenroro.club.sv.live.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.live.view.TagLayout;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.RoomEnterUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.strawberry.chat.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FollowLiveAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list by reference rather than a copy, so getCount and getItem need it to
	 * be non-null, and later changes by the caller show up once the adapter is notified.
	 */
	private ArrayList<HallMasterData> masters;
	private Context context;
	private int itemWidth;
	private int itemHeight;

	public FollowLiveAdapter(Context context, ArrayList<HallMasterData> data) {
		this.masters = data;
		this.context = context;
		// Both dimensions take the same static ScreenUtils.itemSize value, truncated to an int.
		itemWidth = (int) ScreenUtils.itemSize;
		itemHeight = (int) ScreenUtils.itemSize;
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
		// The position doubles as the id, so ids shift whenever entries are inserted or removed.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FollowViewHolder viewHolder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// children are looked up once; the holder set as the tag lets later binds skip
		// findViewById.
		if (convertView == null) {
			viewHolder = new FollowViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.follow_live_list_item_layout, null);
			viewHolder.faceImage = (ImageView) convertView.findViewById(R.id.follow_list_item_faceimg);
			viewHolder.nicknameText = (TextView) convertView.findViewById(R.id.follow_list_item_nickname);
			viewHolder.gradeText = (TextView) convertView.findViewById(R.id.follow_list_item_mlevel);
			viewHolder.introText = (TextView) convertView.findViewById(R.id.follow_list_item_intro);
			viewHolder.viewingText = (TextView) convertView.findViewById(R.id.follow_list_item_viewing);
			viewHolder.livingIcon = (ImageView) convertView.findViewById(R.id.follow_list_item_living_ico);
			viewHolder.coverImage = (ImageView) convertView.findViewById(R.id.follow_list_item_image);
			viewHolder.viewNumText = (TextView) convertView.findViewById(R.id.follow_list_item_viewnum);
			viewHolder.hjFlagImage = (ImageView) convertView.findViewById(R.id.follow_list_item_hjflag);
			viewHolder.livingTagImage = (ImageView) convertView.findViewById(R.id.follow_list_item_living_tag);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row carries the holder that was attached when it was inflated.
			viewHolder = (FollowViewHolder) convertView.getTag();
		}
		HallMasterData data = masters.get(position);
		bindAvatar(data, viewHolder.faceImage);
		setTextIfNotEmpty(data.getNickname(), viewHolder.nicknameText);
		String intro = data.getRoomname();
		// Room names longer than 16 characters are cut to their first 16 plus "...", so a
		// 20-character name shows as 16 characters and an ellipsis; null or empty names pass
		// through and clear the text in setTextIfNotEmpty.
		if (!TextUtils.isEmpty(intro) && intro.length() > 16) {
			String prefix = intro.substring(0, 16);
			intro = prefix + "...";
		}
		// The flag shows only when the rocket room id is neither null, empty nor the string "0";
		// every other case hides it.
		if ((!"0".equals(data.getRocketRoomid())) && (!TextUtils.isEmpty(data.getRocketRoomid()))) {
			viewHolder.hjFlagImage.setVisibility(View.VISIBLE);
		} else {
			viewHolder.hjFlagImage.setVisibility(View.GONE);
		}
		setTextIfNotEmpty(intro, viewHolder.introText);
		viewHolder.viewNumText.setText(data.getView_num() + "");
		setLevelText(viewHolder.gradeText, data.getCharmLevel());
		bindCover(data, viewHolder.coverImage);
		// The honor tag image appears only when both the honor and its tag exist; its URL comes
		// from UrlConfig.getImageUrl with the tag's hid, and Glide loads it against the
		// application context, so the request is not bound to the activity's lifecycle.
		if (data.getHonor() != null && data.getHonor().getTag() != null) {
			viewHolder.livingTagImage.setVisibility(View.VISIBLE);
			Glide.with(context.getApplicationContext()).load(UrlConfig.getImageUrl("", data.getHonor().getTag().getHid())).centerCrop().into(viewHolder.livingTagImage);
		} else {
			viewHolder.livingTagImage.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Child views of one row, filled once at inflation and reused on every rebind of that row.
	 */
	class FollowViewHolder {
		ImageView faceImage;
		TextView nicknameText;
		TextView gradeText;
		TagLayout[] tagLayouts = new TagLayout[6];
		TextView introText;
		TextView viewingText;
		ImageView livingIcon;
		ImageView coverImage;
		TextView viewNumText;
		ImageView hjFlagImage;
		ImageView livingTagImage;
	}

	private void setLevelText(TextView textView, int charmLevel) {
		// The int is turned into a string first, because TextView.setText(int) would look the
		// number up as a string resource id.
		textView.setText(charmLevel + "");
	}

	/**
	 * Null or empty text clears the view rather than leaving it untouched, which keeps a recycled
	 * row from showing a previous host's text.
	 */
	private void setTextIfNotEmpty(String text, TextView textView) {
		if (!TextUtils.isEmpty(text)) {
			textView.setText(text);
		} else {
			textView.setText("");
		}
	}

	private void bindAvatar(final HallMasterData data, ImageView view) {
		String appface = data.getAppface();
		// Only a null appface falls back to the default avatar directly; an empty string still
		// goes to CommonUtils.loadImage with the same placeholder.
		if (appface != null) {
			CommonUtils.loadImage(context, appface, R.drawable.default_newblogfaceico, view);
		} else {
			view.setImageResource(R.drawable.default_newblogfaceico);
		}
		// A fresh listener is set on every bind and captures this row's data, so a recycled avatar
		// opens the host it now shows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openUserInfo(data);
			}
		});
	}

	private void openUserInfo(HallMasterData master) {
		Intent intent = new Intent(context, UserInfoActivity.class);
		// The profile screen receives the room id under "touid" along with the avatar URL under
		// "appface".
		intent.putExtra("touid", master.getRoomid());
		intent.putExtra("appface", master.getAppface());
		context.startActivity(intent);
	}

	private void bindCover(final HallMasterData data, ImageView view) {
		String url = data.getRoombg();
		// A null or empty cover URL shows the default background without starting a load.
		if (!TextUtils.isEmpty(url)) {
			CommonUtils.loadImageSimple(context, url, R.drawable.default_dynamic_bg, view);
		} else {
			view.setImageDrawable(context.getResources().getDrawable(R.drawable.default_dynamic_bg));
		}
		// As with the avatar, the listener is replaced on each bind so the tap follows the current
		// entry.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openRoom(data);
			}
		});
	}

	private void openRoom(HallMasterData master) {
		// Room entry is delegated to RoomEnterUtils, with the context wrapped in a WeakReference
		// and false as its flag.
		RoomEnterUtils.enterRoom(new WeakReference<Context>(context), master, false);
	}
}
