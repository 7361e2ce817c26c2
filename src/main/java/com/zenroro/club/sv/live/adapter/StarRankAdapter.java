/*
 * Binds a ranked list of CouponBean.CouponClass entries to an Android list view, showing each
 * user's avatar, nickname, age, sex badge, level and income value. getView picks a highlighted
 * layout with medal image for indexes 0 to 2 and a numbered-row layout for later indexes. Each
 * layout caches its views in a holder stored as the view's tag, and a recycled view is reused only
 * when that tag matches the layout needed. Every row opens UserInfoActivity for its user on tap,
 * and two private helpers fill avatar and nickname for both layouts.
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
import com.zenroro.club.sv.live.activity.UserConsumStarActivity;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.List;

public class StarRankAdapter extends BaseAdapter {

    /**
     * Read directly on every call and never copied, so the caller's later changes are visible
     * here. It must be non-null for getCount, and each entry must be non-null because getView
     * dereferences it.
     */
    private List<CouponBean.CouponClass> coupons;

    /**
     * Context for inflation, drawable lookup, avatar loading and starting the profile screen.
     */
    private UserConsumStarActivity activity;

    public StarRankAdapter(List<CouponBean.CouponClass> coupons, UserConsumStarActivity activity) {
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
        // Ids are just positions, so they move when entries are added ahead of an item or the list
        // is reordered.
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StarTopHolder top;
        StarRowHolder row;
        View view = null;
        // Final because the click listener below captures it, so a tap targets the entry bound in
        // this call.
        final CouponBean.CouponClass coupon = coupons.get(position);
        // The first three ranks use the highlighted layout
        if (position <= 2) {
            // With a single default view type, the list can pass back a view inflated for the
            // numbered layout. The instanceof test reuses the view only when it carries a
            // StarTopHolder; otherwise a new top layout is inflated.
            if (convertView != null && convertView.getTag() instanceof StarTopHolder) {
                top = (StarTopHolder) convertView.getTag();
                view = convertView;
            } else {
                top = this.new StarTopHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.star_list_layout, null);
                top.menu = (RelativeLayout) view.findViewById(R.id.menu);
                top.rankingImage = (ImageView) view.findViewById(R.id.leftimgRanking);
                top.userImage = (ImageView) view.findViewById(R.id.userimg);
                top.nickname = (TextView) view.findViewById(R.id.fourusergouponname);
                top.sex = (TextView) view.findViewById(R.id.fourusergouponsex);
                top.level = (TextView) view.findViewById(R.id.fourusergouponlevle);
                // The income text view is looked up by the fansnumber id in this layout.
                top.income = (TextView) view.findViewById(R.id.fansnumber);
                top.vip = (ImageView) view.findViewById(R.id.fourusergouponvip);
                top.userImageMenu = (RelativeLayout) view.findViewById(R.id.userimgmenu);
                top.weekConsumeNumber = (TextView) view.findViewById(R.id.weekcousmnumber);
                top.weekConsume = (TextView) view.findViewById(R.id.weekcousm);
                top.liangIcon = (ImageView) view.findViewById(R.id.liangicon);
                view.setTag(top);
            }
            // This fixed label is written on every bind, so new and reused top views read the
            // same.
            top.weekConsume.setText("今日金券");
            // Styling depends on rank and a reused view may hold another rank's look, so all three
            // items are set each time. For example, position 2 gets rankingnb3, star_today_bg3 and
            // headbg_coppery.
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
            // A sex value of 1 picks the lv badge and boy icon. Every other value, 0 included,
            // gets the charm badge and girl icon, and the level text is the same in both branches.
            if (coupon.getSex() == 1) {
                // Prefixing an empty string makes the argument a String; a bare int passed to
                // setText would be read as a string resource id.
                top.level.setText("" + coupon.getLevel());
                top.level.setBackgroundResource(R.drawable.like_user_lv);
                top.sex.setBackgroundResource(R.drawable.boy);
            } else {
                top.level.setText("" + coupon.getLevel());
                top.level.setBackgroundResource(R.drawable.like_user_charm);
                top.sex.setBackgroundResource(R.drawable.girl);
            }
            top.sex.setText("" + coupon.getAge());
            loadAvatar(coupon, top.userImage);
            showNickname(coupon.getNickname(), top.nickname);
            // Html.fromHtml colours only the value inside the font tag with #ff5a21. For example,
            // a value of 50 is shown highlighted between the unchanged label words.
            top.income.setText(Html.fromHtml("收益 <font color='#ff5a21'>" + coupon.getValue() + "</font> 恋爱豆"));

        } else {
            // Reuse rule as above, but the tag must be a StarRowHolder.
            if (convertView != null && convertView.getTag() instanceof StarRowHolder) {
                row = (StarRowHolder) convertView.getTag();
                view = convertView;
            } else {
                row = this.new StarRowHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.star_fourlist_layout, null);
                row.menu = (RelativeLayout) view.findViewById(R.id.fourmenu);
                // In this layout the rank number is a TextView found under the fourleftimgRanking
                // id.
                row.ranking = (TextView) view.findViewById(R.id.fourleftimgRanking);
                row.userImage = (ImageView) view.findViewById(R.id.fouruserimg);
                row.nickname = (TextView) view.findViewById(R.id.fourusergouponname);
                row.sex = (TextView) view.findViewById(R.id.fourusergouponsex);
                row.level = (TextView) view.findViewById(R.id.fourusergouponlevle);
                row.income = (TextView) view.findViewById(R.id.fansnumber);
                //vip
                row.vip = (ImageView) view.findViewById(R.id.fourusergouponvip);
                row.weekConsumeNumber = (TextView) view.findViewById(R.id.weekcousmnumber);
                row.weekConsume = (TextView) view.findViewById(R.id.weekcousm);
                row.liangIcon = (ImageView) view.findViewById(R.id.liangicon);
                view.setTag(row);
            }
            // Positions 3 to 5 (ranks 4 to 6) get the badge background and white text. Later
            // positions pass 0 to clear the background and switch to black text, which undoes a
            // badge carried over on a recycled view.
            if (position <= 5) {
                row.ranking.setBackgroundResource(R.drawable.today_fourbg);
                row.ranking.setTextColor(Color.WHITE);
            } else {
                row.ranking.setBackgroundResource(0);
                row.ranking.setTextColor(Color.BLACK);
            }
            if (coupon.getSex() == 1) {
                row.level.setText("" + coupon.getLevel());
                row.level.setBackgroundResource(R.drawable.like_user_lv);
                row.sex.setBackgroundResource(R.drawable.boy);
            } else {
                row.level.setText("" + coupon.getLevel());
                row.level.setBackgroundResource(R.drawable.like_user_charm);
                row.sex.setBackgroundResource(R.drawable.girl);
            }
            row.sex.setText("" + coupon.getAge());

            // One-based rank: position 4 shows 5.
            row.ranking.setText("" + (position + 1));
            loadAvatar(coupon, row.userImage);
            showNickname(coupon.getNickname(), row.nickname);
            row.income.setText(Html.fromHtml("收益 <font color='#ff5a21'>" +coupon.getValue()+"</font> 恋爱豆"));

        }
        // A fresh listener per bind replaces whatever listener a recycled view kept from its
        // earlier entry.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toUser = new Intent(activity, UserInfoActivity.class);
                // The user's uid, numid and avatar address go to the profile screen under these
                // keys.
                toUser.putExtra("touid", coupon.getUid());
                toUser.putExtra("numid", coupon.getNumid());
                toUser.putExtra("appface", coupon.getAppface());
                activity.startActivity(toUser);
            }
        });
        return view;
    }

    /**
     * Views of the top-three layout, found once at inflation and kept as the view's tag.
     */
    class StarTopHolder {
        RelativeLayout menu;
        ImageView rankingImage;
        ImageView userImage;
        TextView nickname;
        TextView sex;
        ImageView vip;
        TextView level;
        TextView income;
        RelativeLayout userImageMenu;
        TextView weekConsumeNumber;
        TextView weekConsume;
        ImageView liangIcon;

    }

    /**
     * Views of the numbered-row layout, found once at inflation and kept as the view's tag.
     */
    class StarRowHolder {
        RelativeLayout menu;
        TextView ranking;
        ImageView userImage;
        TextView nickname;
        TextView sex;
        ImageView vip;
        TextView level;
        TextView income;
        TextView weekConsumeNumber;
        TextView weekConsume;
        ImageView liangIcon;

    }

    /**
     * A null or empty appface skips the load and shows the default avatar.
     */
    private void loadAvatar(CouponBean.CouponClass couponClass, ImageView head) {
        String appface = couponClass.getAppface();
        if (appface != null && appface.length() > 0) {
            CommonUtils.loadImage(activity, appface, R.drawable.default_newblogfaceico, head);
        } else {
            // The explicit default keeps a recycled ImageView from still showing the previous
            // entry's avatar.
            head.setImageResource(R.drawable.default_newblogfaceico);
        }
    }

    /**
     * A null or empty name clears the text view's current text.
     */
    private void showNickname(String name, TextView textView) {
        if (!TextUtils.isEmpty(name)) {
            textView.setText(name);
        } else {
            // The explicit clear keeps a recycled row from still showing the previous entry's
            // name.
            textView.setText("");
        }
    }
}
