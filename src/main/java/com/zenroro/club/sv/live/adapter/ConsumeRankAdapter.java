/*
 * Feeds a list of ranked users to an Android list view, one row per CouponBean.CouponClass entry,
 * showing avatar, nickname, age, sex badge, level and consumed amount. getView splits entries by
 * position: indexes 0 to 2 get a highlighted layout with a medal image and tinted backgrounds, and
 * later indexes get a plainer layout with a numeric rank. Each layout keeps its looked-up views in
 * its own holder class, stored as the view's tag, so a recycled view is reused only when its tag
 * matches the layout needed. Tapping any row opens UserInfoActivity for that entry's user, and two
 * private helpers fill the avatar and name for both layouts.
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

public class ConsumeRankAdapter extends BaseAdapter {

    /**
     * Held by reference and read directly on every call, so changes made by the caller show up
     * here. It must not be null, since getCount calls size() on it, and its entries must not be
     * null because getView dereferences them.
     */
    private List<CouponBean.CouponClass> coupons;

    /**
     * Serves as the context for inflating layouts, reading drawables, loading avatars and starting
     * the profile screen.
     */
    private UserConsumPtionActivity activity;

    public ConsumeRankAdapter(List<CouponBean.CouponClass> coupons, UserConsumPtionActivity activity) {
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
        // The position doubles as the id, so an entry's id changes whenever items are inserted
        // before it or the list is reordered.
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ConsumeTopHolder top;
        ConsumeRowHolder row;
        View view = null;
        // Final so the click listener below captures the entry bound in this call.
        final CouponBean.CouponClass coupon = coupons.get(position);
        // The first three ranks use the highlighted layout
        if (position <= 2) {
            // With the default single view type, the list may hand back a view built for the other
            // layout. The tag check reuses it only when it holds a ConsumeTopHolder; otherwise a
            // fresh highlighted layout is inflated.
            if (convertView != null && convertView.getTag() instanceof ConsumeTopHolder) {
                top = (ConsumeTopHolder) convertView.getTag();
                view = convertView;
            } else {
                top = this.new ConsumeTopHolder();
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
            // A reused top view may still carry another rank's styling, so the medal, card
            // background and avatar frame are set on every bind. For example, position 1 gets
            // rankingnb2, star_today_bg2 and headbg_silvery.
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
            // Only a sex value of exactly 1 selects the lv badge and boy icon. Any other value,
            // including 0, falls to the charm badge and girl icon, and the level text is the same
            // in both branches.
            if (coupon.getSex() == 1) {
                // The empty-string prefix hands setText a String; a bare int passed there would be
                // taken as a string resource id.
                top.level.setText("" + coupon.getLevel());
                top.level.setBackgroundResource(R.drawable.like_user_lv);
                top.sex.setBackgroundResource(R.drawable.boy);
            } else {
                top.level.setText("" + coupon.getLevel());
                top.level.setBackgroundResource(R.drawable.like_user_charm);
                top.sex.setBackgroundResource(R.drawable.girl);
            }
            top.sex.setText("" + coupon.getAge());
            // Only the value sits inside the font tag, so Html.fromHtml colours just the number
            // #ff5a21 and leaves the surrounding label in the default colour. For example, a value
            // of 120 shows 120 highlighted between the fixed words.
            top.consumeNumber.setText(Html.fromHtml("消费 <font color='#ff5a21'>" +coupon.getValue()+"</font> 能量"));
            loadAvatar(coupon, top.userImage);
            showNickname(coupon.getNickname(), top.nickname);

        } else {
            // Same reuse rule as the top branch, but the tag must be a ConsumeRowHolder.
            if (convertView != null && convertView.getTag() instanceof ConsumeRowHolder) {
                row = (ConsumeRowHolder) convertView.getTag();
                view = convertView;
            } else {
                row = this.new ConsumeRowHolder();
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
                row.couponNumber = (TextView) view.findViewById(R.id.fourusercouponnumber);

                view.setTag(row);
            }
            // Positions 3 to 5 (ranks 4 to 6) get the badge background with white text. From
            // position 6 on, resource 0 clears the background and the text turns black, which also
            // removes a badge left on a recycled view.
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
            // Ranks are one-based, so position 3 shows 4.
            row.ranking.setText("" + (position + 1));
            loadAvatar(coupon, row.userImage);
            showNickname(coupon.getNickname(), row.nickname);
            row.consumeNumber.setText(Html.fromHtml("消费 <font color='#ff5a21'>" +coupon.getValue()+"</font> 能量"));

        }
        // A new listener is set on every bind, replacing the one a recycled view kept from its
        // earlier entry.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toUser = new Intent(activity, UserInfoActivity.class);
                // The profile screen receives the user's uid, numid and avatar address under these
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
     * Views of the top-three layout, looked up once at inflation and then kept as the view's tag.
     */
    class ConsumeTopHolder {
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

    /**
     * Views of the numbered-row layout, looked up once at inflation and then kept as the view's
     * tag.
     */
    class ConsumeRowHolder {
        RelativeLayout menu;
        TextView ranking;
        ImageView userImage;
        TextView nickname;
        TextView sex;
        ImageView vip;
        TextView level;
        TextView consumeNumber;
        ImageView liangIcon;
        TextView couponNumber;

    }

    /**
     * Nothing is loaded when appface is null or empty, and the image view shows the default face.
     */
    private void loadAvatar(CouponBean.CouponClass couponClass, ImageView head) {
        String appface = couponClass.getAppface();
        if (appface != null && appface.length() > 0) {
            CommonUtils.loadImage(activity, appface, R.drawable.default_newblogfaceico, head);
        } else {
            // Setting the default here stops a recycled ImageView from showing the previous
            // entry's avatar.
            head.setImageResource(R.drawable.default_newblogfaceico);
        }
    }

    /**
     * Null or empty names clear the view's existing text.
     */
    private void showNickname(String name, TextView textView) {
        if (!TextUtils.isEmpty(name)) {
            textView.setText(name);
        } else {
            // Clearing the text stops a recycled row from showing the previous entry's name.
            textView.setText("");
        }
    }
}
