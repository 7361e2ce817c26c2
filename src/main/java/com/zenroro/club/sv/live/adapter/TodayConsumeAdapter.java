/*
 * Shows a ranked list of CouponBean.CouponClass entries in an Android list view and binds them the
 * same way as ConsumeRankAdapter: indexes 0 to 2 get a highlighted medal layout, later ones a
 * numbered row. Both layouts keep their views in holders stored as the view's tag, and a recycled
 * view is reused only when that tag matches the layout required. Each row shows avatar, nickname,
 * age, sex badge, level and consumed value, and a tap opens UserInfoActivity for that user.
 */
package com.zenroro.club.sv.live.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.bean.CouponBean;
import com.zenroro.club.sv.live.activity.UserConsumPtionActivity;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.List;

public class TodayConsumeAdapter extends BaseAdapter {

	/**
	 * Read directly on every call and must be non-null, as getCount calls size() on it; its
	 * entries must be non-null too.
	 */
	private List<CouponBean.CouponClass> coupons;

	/**
	 * Context for inflation, drawables, avatar loading and starting the profile screen.
	 */
	private UserConsumPtionActivity activity;
	
	public TodayConsumeAdapter(List<CouponBean.CouponClass> coupons, UserConsumPtionActivity activity) {
		this.coupons = coupons;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so an item's id shifts when the list changes ahead of it.
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TodayTopHolder top;
		TodayRowHolder row;
		View view = null;
		// Final so the click listener below captures this call's entry.
		final CouponBean.CouponClass coupon = coupons.get(position);
		// The first three ranks use the highlighted layout
		if (position <= 2) {
			// With a single default view type, a recycled view may come from the other layout. It
			// is reused only when its tag is a TodayTopHolder; otherwise the highlighted layout is
			// inflated afresh.
			if (convertView != null && convertView.getTag() instanceof TodayTopHolder) {
				top = (TodayTopHolder) convertView.getTag();
				view = convertView;
			} else {
				top = this.new TodayTopHolder();
				view = LayoutInflater.from(activity).inflate(R.layout.today_list_layout, null);
				top.menu = (RelativeLayout) view.findViewById(R.id.menu);
				top.rankingImage = (ImageView) view.findViewById(R.id.leftimgRanking);
				top.userImage = (ImageView) view.findViewById(R.id.userimg);
				top.nickname = (TextView) view.findViewById(R.id.fourusergouponname);
				top.sex = (TextView) view.findViewById(R.id.fourusergouponsex);
				top.level = (TextView) view.findViewById(R.id.fourusergouponlevle);
				top.todayNumber = (TextView) view.findViewById(R.id.usertodaynumber);
				top.vip = (ImageView) view.findViewById(R.id.fourusergouponvip);
				top.userImageMenu = (RelativeLayout) view.findViewById(R.id.userimgmenu);
				top.consumeNumber = (TextView) view.findViewById(R.id.fourusercouponnumber);
				top.liangIcon = (ImageView) view.findViewById(R.id.liangicon);
				view.setTag(top);
			}
			
			// All three rank styles are set on every bind because a reused view may carry another
			// rank's look. For example, position 0 gets rankingnb1, star_today_bg1 and
			// headbg_yellow.
			if (position == 0) {
				top.rankingImage.setImageDrawable((activity.getResources().getDrawable(R.drawable.rankingnb1)));
				top.menu.setBackgroundResource(R.drawable.star_today_bg1);
				top.userImageMenu.setBackgroundResource(R.drawable.headbg_yellow);
			} else if (position == 1) {
				top.rankingImage.setImageDrawable((activity.getResources().getDrawable(R.drawable.rankingnb2)));
				top.menu.setBackgroundResource(R.drawable.star_today_bg2);
				top.userImageMenu.setBackgroundResource(R.drawable.headbg_silvery);
			} else if (position == 2) {
				top.rankingImage.setImageDrawable((activity.getResources().getDrawable(R.drawable.rankingnb3)));
				top.menu.setBackgroundResource(R.drawable.star_today_bg3);
				top.userImageMenu.setBackgroundResource(R.drawable.headbg_coppery);

			}
			// Only a sex value of 1 gives the lv badge and boy icon. Any other value gets the
			// charm badge and girl icon, and the level text is the same either way.
			if (coupon.getSex() == 1) {
				top.level.setText(""+coupon.getLevel());
				top.level.setBackgroundResource(R.drawable.like_user_lv);
				top.sex.setBackgroundResource(R.drawable.boy);
			}else{
				top.level.setText(""+coupon.getLevel());
				top.level.setBackgroundResource(R.drawable.like_user_charm);
				top.sex.setBackgroundResource(R.drawable.girl);
			}
			top.sex.setText(""+ coupon.getAge());
			// The font tag makes Html.fromHtml colour only the value #ff5a21 inside the fixed
			// label.
			top.consumeNumber.setText(Html.fromHtml("消费 <font color='#ff5a21'>" +coupon.getValue()+"</font> 能量"));
			loadAvatar(coupon, top.userImage);
			showNickname(coupon.getNickname(), top.nickname);

		} else {
			if (convertView != null && convertView.getTag() instanceof TodayRowHolder) {
				row = (TodayRowHolder) convertView.getTag();
				view = convertView;
			} else {
				row = this.new TodayRowHolder();
				view = LayoutInflater.from(activity).inflate(R.layout.today_fourlist_layout, null);
				row.menu = (RelativeLayout) view.findViewById(R.id.fourmenu);
				row.ranking = (TextView) view.findViewById(R.id.rankingimg);
				row.userImage = (ImageView) view.findViewById(R.id.fouruserimg);
				row.nickname = (TextView) view.findViewById(R.id.usergouponname);
				row.sex = (TextView) view.findViewById(R.id.usergouponsex);
				row.level = (TextView) view.findViewById(R.id.usergouponlevle);
				row.consumeNumber = (TextView) view.findViewById(R.id.fourusercouponnumber);
				//vip
				row.vip = (ImageView) view.findViewById(R.id.usergouponvip);
				row.liangIcon = (ImageView) view.findViewById(R.id.liangicon);
				row.todayNumber = (TextView) view.findViewById(R.id.usertodaynumber);

				view.setTag(row);
			}
			// Positions 3 to 5 (ranks 4 to 6) get the badge and white text. From position 6,
			// resource 0 clears the background and the text turns black, which also undoes a
			// recycled badge.
			if (position <= 5) {
				row.ranking.setBackgroundResource(R.drawable.today_fourbg);
				row.ranking.setTextColor(Color.WHITE);
			} else {
				row.ranking.setBackgroundResource(0);
				row.ranking.setTextColor(Color.BLACK);
			}
			if (coupon.getSex() == 1) {
				row.level.setText(""+coupon.getLevel());
				row.level.setBackgroundResource(R.drawable.like_user_lv);
				row.sex.setBackgroundResource(R.drawable.boy);
			}else{
				row.level.setText(""+coupon.getLevel());
				row.level.setBackgroundResource(R.drawable.like_user_charm);
				row.sex.setBackgroundResource(R.drawable.girl);
			}
			row.sex.setText(""+ coupon.getAge());

			// One-based rank: position 5 shows 6.
			row.ranking.setText(""+(position+1));
			loadAvatar(coupon, row.userImage);
			showNickname(coupon.getNickname(), row.nickname);
			row.consumeNumber.setText(Html.fromHtml("消费 <font color='#ff5a21'>" +coupon.getValue()+"</font> 能量"));

		}
		// Replaced on every bind, so a recycled view never keeps the listener of its earlier
		// entry.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent toUser = new Intent(activity, UserInfoActivity.class);
				toUser.putExtra("touid", coupon.getUid());
				toUser.putExtra("numid", coupon.getNumid());
				toUser.putExtra("appface", coupon.getAppface());
				activity.startActivity(toUser);
			}
		});
		return view;
	}

	class TodayTopHolder {
		RelativeLayout menu;
		ImageView rankingImage;
		ImageView userImage;
		TextView nickname;
		TextView sex;
		ImageView vip;
		TextView level;
		TextView todayNumber;
		RelativeLayout userImageMenu;
		TextView consumeNumber;
		ImageView liangIcon;
	}

	class TodayRowHolder {
		RelativeLayout menu;
		TextView ranking;
		ImageView userImage;
		TextView nickname;
		TextView sex;
		ImageView vip;
		TextView level;
		TextView consumeNumber;
		ImageView liangIcon;
		TextView todayNumber;

	}

	/**
	 * An empty or null appface skips loading and shows the default image.
	 */
	private void loadAvatar(CouponBean.CouponClass couponClass, ImageView head) {
		String appface = couponClass.getAppface();
		if (appface != null && appface.length() > 0) {
			CommonUtils.loadImage(activity, appface, R.drawable.default_newblogfaceico, head);
		} else {
			// The explicit default keeps a recycled ImageView from showing the previous entry's
			// avatar.
			head.setImageResource(R.drawable.default_newblogfaceico);
		}
	}

	/**
	 * An empty or null name clears the text view.
	 */
	private void showNickname(String name, TextView textView) {
		if (!TextUtils.isEmpty(name)) {
			textView.setText(name);
		} else {
			// The explicit clear keeps a recycled row from showing the previous entry's name.
			textView.setText("");
		}
	}
}
