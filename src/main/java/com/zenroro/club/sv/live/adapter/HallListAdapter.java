/*
 * Feeds the hall list of hosts, binding each HallMasterData to a recycled row through a view
 * holder kept in the row's tag. The entry's is_common value chooses how the texts are laid out.
 * When it is 1 the truncated room name goes into the autograph line and the sign line is hidden;
 * otherwise the region fills the autograph line and the room name fills the sign line. The same
 * value decides what a tap on the cover does, while a tap on the avatar always opens the profile
 * screen. The flag and honor-tag icons are shown or hidden again on every bind.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.RoomEnterUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.strawberry.chat.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class HallListAdapter extends BaseAdapter {

	/**
	 * Held by reference from the caller and must be non-null, since getCount calls size on it.
	 */
	private List<HallMasterData> masters;
	private Context context;
	private int itemWidth;
	private int itemHeight;

	public HallListAdapter(Context context, List<HallMasterData> masters) {
		this.masters = masters;
		this.context = context;
		itemWidth = (int) ScreenUtils.itemSize;
		// Height copies the width, and both come from ScreenUtils.itemSize truncated to an int.
		itemHeight = itemWidth;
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HallViewHolder viewHolder;
		// Without a recycled row the layout is inflated and every child is looked up once; the
		// holder stored as the tag saves those lookups on later binds.
		if (null == convertView) {
			viewHolder = new HallViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.hall_list_item_layout, null);
			viewHolder.topLayout = (RelativeLayout) convertView.findViewById(R.id.hall_list_item_top);
			viewHolder.faceImage = (ImageView) convertView.findViewById(R.id.hall_list_item_faceimg);
			viewHolder.nicknameText = (TextView) convertView.findViewById(R.id.hall_list_item_nickname);
			viewHolder.gradeText = (TextView) convertView.findViewById(R.id.hall_list_item_gradeico);
			viewHolder.autographText = (TextView) convertView.findViewById(R.id.hall_list_item_autograph);
			viewHolder.viewingText = (TextView) convertView.findViewById(R.id.hall_list_item_viewing);
			viewHolder.livingIcon = (ImageView) convertView.findViewById(R.id.hall_list_item_living_ico);
			viewHolder.coverImage = (ImageView) convertView.findViewById(R.id.hall_list_item_image);
			viewHolder.viewNumText = (TextView) convertView.findViewById(R.id.hall_list_item_viewnum);
			viewHolder.topLine = convertView.findViewById(R.id.top_line);
			viewHolder.signText = (TextView) convertView.findViewById(R.id.hall_list_item_sign);
			viewHolder.hjFlagImage = (ImageView) convertView.findViewById(R.id.hall_list_item_hjflag);
			viewHolder.livingTagImage = (ImageView) convertView.findViewById(R.id.hall_list_item_living_tag);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HallViewHolder) convertView.getTag();
		}
		HallMasterData data = masters.get(position);
		bindAvatar(data, viewHolder.faceImage);
		setTextOrEmpty(data.getNickname(), viewHolder.nicknameText);
		String title = data.getRoomname();
		// For example, a 25-character room name becomes its first 16 characters followed by "...",
		// while null or short names are left as they are.
		if (!TextUtils.isEmpty(title) && title.length() > 16) {
			String prefix = title.substring(0, 16);
			title = prefix + "...";
		}
		// The flag shows only when the rocket room id is neither null, empty nor "0".
		if ((!"0".equals(data.getRocketRoomid())) && (!TextUtils.isEmpty(data.getRocketRoomid()))) {
			viewHolder.hjFlagImage.setVisibility(View.VISIBLE);
		} else {
			viewHolder.hjFlagImage.setVisibility(View.GONE);
		}
		// The trailing space keeps the string non-empty, so the view count is always written; for
		// example 0 becomes "0 ".
		setTextOrEmpty(data.getView_num() + " ", viewHolder.viewNumText);
		// The charm level becomes a string by concatenation, which is never empty, so the grade
		// text is always set.
		setTextOrEmpty(data.getCharmLevel() + "", viewHolder.gradeText);
		// is_common is passed along so the cover's click listener can branch on the value this row
		// had when it was bound.
		bindCover(data, viewHolder,data.getIs_common());

		// Both branches set the sign line's text and visibility and show the grade text, so a
		// recycled row never keeps the other branch's state.
		if (1 == data.getIs_common()) {
			viewHolder.autographText.setText(title);
			viewHolder.signText.setText("");
			viewHolder.signText.setVisibility(View.GONE);
			viewHolder.gradeText.setVisibility(View.VISIBLE);
		} else {
			viewHolder.autographText.setText(data.getRegion());
			viewHolder.signText.setText(title);
			viewHolder.signText.setVisibility(View.VISIBLE);
			viewHolder.gradeText.setVisibility(View.VISIBLE);
		}

		// The honor tag icon appears only when both the honor and its tag exist, and it loads
		// through Glide with the application context from the URL UrlConfig builds out of the
		// tag's hid.
		if (data.getHonor() != null && data.getHonor().getTag() != null) {
			viewHolder.livingTagImage.setVisibility(View.VISIBLE);
			Glide.with(context.getApplicationContext()).load(UrlConfig.getImageUrl("", data.getHonor().getTag().getHid())).centerCrop().into(viewHolder.livingTagImage);
		} else {
			viewHolder.livingTagImage.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Null or empty text clears the view so that recycled rows drop old values.
	 */
	private void setTextOrEmpty(String text, TextView textView) {
		if (!TextUtils.isEmpty(text)) {
			textView.setText(text);
		} else {
			textView.setText("");
		}
	}

	private void bindAvatar(final HallMasterData data, ImageView view) {
		String appface = data.getAppface();
		// Null and empty avatar URLs both show the default image without a load request.
		if (!TextUtils.isEmpty(appface)) {
			CommonUtils.loadImage(context, appface, R.drawable.default_newblogfaceico, view);
		} else {
			view.setImageResource(R.drawable.default_newblogfaceico);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openUserInfo(data);
			}
		});
	}

	private void bindCover(final HallMasterData data, HallViewHolder holder, final int isCommon) {
		String url = data.getRoombg();
		if (!TextUtils.isEmpty(url)) {
			CommonUtils.loadImageSimple(context, url, R.drawable.default_dynamic_bg, holder.coverImage);
		} else {
			holder.coverImage.setImageDrawable(context.getResources().getDrawable(R.drawable.default_dynamic_bg));
		}
		// A new listener is set on each bind and captures this row's data and is_common value.
		holder.coverImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on an entry whose is_common is 1 goes to doNothing, which performs no
				// action; any other value enters the room.
				if (1 == isCommon) {
					doNothing(data);
				} else {
					openRoom(data);
				}
			}
		});
	}

	private void doNothing(HallMasterData data) {

	}

	private void openRoom(HallMasterData master) {
		// Room entry goes through RoomEnterUtils with the context wrapped in a WeakReference and
		// false as its flag.
		RoomEnterUtils.enterRoom(new WeakReference<Context>(context), master, false);
	}

	private void openUserInfo(HallMasterData master) {
		Intent intent = new Intent(context, UserInfoActivity.class);
		// The profile screen receives the room id as "touid" together with the avatar URL.
		intent.putExtra("touid", master.getRoomid());
		intent.putExtra("appface", master.getAppface());
		context.startActivity(intent);
	}

	/**
	 * Child views of one row, looked up once at inflation and reused on every bind.
	 */
	class HallViewHolder {
		RelativeLayout topLayout;
		ImageView faceImage;
		TextView nicknameText;
		TextView gradeText;
		TextView autographText;
		TextView viewingText;
		ImageView livingIcon;
		TextView viewNumText;
		ImageView coverImage;
		ImageView hjFlagImage;
		TextView signText;
		View topLine;
		ImageView livingTagImage;
	}
}
