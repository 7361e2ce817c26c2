/*
 * Feeds a list of nearby hosts into rows with a cover, an animated online badge, the nickname and
 * the charm level, using a holder stored as each row's tag. The adapter reaches its context only
 * through a WeakReference to an activity, which it dereferences on every inflation, image load and
 * navigation. A tap on the cover goes through NearbyClickListener back to handleItemClick. That
 * method sends a logged-out user to the login screen, and otherwise enters the room of an online
 * host or opens the profile of an offline one.
 */
package com.zenroro.club.sv.live.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.RoomEnterUtils;
import com.strawberry.chat.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NearbyAdapter extends BaseAdapter {

	private ArrayList<HallMasterData> masters;
	/**
	 * Each use dereferences this with get(), so the activity must still be reachable whenever rows
	 * are bound or tapped.
	 */
	private WeakReference<Activity> activityRef;

	/**
	 * Static and shared by all instances; this class only ever sets it to true, when a tap sends a
	 * logged-out user to the login screen.
	 */
	public static boolean needLogin = false;

	public NearbyAdapter(WeakReference<Activity> ref, ArrayList<HallMasterData> masters) {
		this.masters = masters;
		activityRef = ref;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		NearbyViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new NearbyViewHolder();
			convertView = LayoutInflater.from(activityRef.get()).inflate(R.layout.nearby_list_item_layout, null);
			viewHolder.coverImage = (ImageView) convertView.findViewById(R.id.newblogimg);
			viewHolder.onlineIcon = (SimpleDraweeView) convertView.findViewById(R.id.isonlineimg);
			viewHolder.containerLayout = (RelativeLayout) convertView.findViewById(R.id.newlin);
			viewHolder.nicknameText = (TextView) convertView.findViewById(R.id.tv_nearyfragment_item_username);
			viewHolder.gradeText = (TextView) convertView.findViewById(R.id.iv_nearyfragment_item_grade);
			// 字体
			Typeface mFace = Typeface.createFromAsset(activityRef.get().getAssets(), "fonts/DroidSans.ttf");
			viewHolder.nicknameText.setTypeface(mFace);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NearbyViewHolder) convertView.getTag();
		}
		final HallMasterData data = masters.get(position);
		bindCover(data, viewHolder.coverImage);
		viewHolder.nicknameText.setText(data.getNickname());
		if (data.getIsonline() == 0) {
			viewHolder.onlineIcon.setVisibility(View.GONE);
		} else {
			viewHolder.onlineIcon.setVisibility(View.VISIBLE);
			DraweeController	dc=Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setUri(Uri.parse("res://" + activityRef.get().getPackageName() + "/" + R.drawable.webp_live_online)).setOldController(viewHolder.onlineIcon.getController()).build();
			viewHolder.onlineIcon.setController(dc);
		}
		setCharmLevel(viewHolder.gradeText, data.getCharmLevel());
		return convertView;
	}

	private void bindCover(HallMasterData data, ImageView view) {
		String url = data.getRoombg();
		// A null or empty cover URL skips the load, and the view keeps whatever image it already
		// had.
		if (url != null && url.length() > 0) {
			CommonUtils.loadImageSimple(activityRef.get(), url, R.drawable.default_newblogface, view);
		}
		// A new listener is created on every bind so that a recycled cover forwards the entry it
		// now shows.
		view.setOnClickListener(NearbyClickListener.create(this, data));
	}

	void handleItemClick(HallMasterData master, View v) {
		// Logged-out users are sent to LoginActivity through startActivityForResult with request
		// code 10003, and the tapped entry is not acted on.
		if (!SessionInfo.getInstance().isLoggedIn()) {
			needLogin = true;
			Intent intent = new Intent(activityRef.get(), LoginActivity.class);
			activityRef.get().startActivityForResult(intent, 10003);
		} else {
			// Any isonline value other than 0 enters the room; 0 opens the user's profile instead.
			if (master.getIsonline() != 0) {
				openRoom(master);
			} else {
				openUserInfo(master);
			}
		}
	}

	private void setCharmLevel(TextView valueText, int value) {
		// Concatenation with "" turns the int into text, because setText(int) would look the
		// number up as a string resource id.
		valueText.setText(value + "");
	}

	private void openRoom(HallMasterData master) {
		RoomEnterUtils.enterRoom(new WeakReference<Context>(activityRef.get()), master, false);
	}

	private void openUserInfo(HallMasterData master) {
		Intent intent = new Intent(activityRef.get(), UserInfoActivity.class);
		intent.putExtra("touid", master.getRoomid());
		intent.putExtra("appface", master.getAppface());
		// The profile screen receives the room id as "touid" and the avatar URL as "appface".
		activityRef.get().startActivity(intent);
	}

	class NearbyViewHolder {

		RelativeLayout containerLayout;
		ImageView coverImage;
		SimpleDraweeView onlineIcon;
		TextView gradeText;
		TextView nicknameText;
	}

}
