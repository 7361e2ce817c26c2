/*
 * Renders a ranked list of coupon entries as ListView rows, with podium rows for positions 0 to 2,
 * compact numbered rows after that, and an empty state. When the list holds a single entry whose
 * uid is -1, that row is drawn from empty_layout instead of entry data. Otherwise getView reuses a
 * recycled row only when its tag holds the matching holder type, then rebinds every shown field.
 * Podium rows open the profile through an inline listener and compact rows through
 * CouponClickListener, which calls back into showProfile; both end in openUserProfile, which shows
 * MysteryDialog for mystery entries.
 */
package com.zenroro.club.sv.live.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenroro.club.sv.bean.CouponBean;
import com.zenroro.club.sv.bean.CouponBean.CouponClass;
import com.zenroro.club.sv.bean.HonorRoom;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.room.dialog.MysteryDialog;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.strawberry.chat.R;

import java.util.List;

public class CouponListWithEmptyAdapter extends BaseAdapter {

    private List<CouponClass> coupons;
    private Context context;

    /**
     * The list is kept by reference; callers show the empty state by passing a list with one entry
     * whose uid is -1.
     */
    public CouponListWithEmptyAdapter(List<CouponClass> couponClass, Context context) {
        this.coupons = couponClass;
        this.context = context;
    }

    @Override
    public int getCount() {
        // With the empty marker in place this returns 1, so the ListView still asks for one row,
        // which becomes the empty layout.
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names an entry only while the list order stays
        // the same.
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Fetched before the empty check, so even the empty marker must be a real element whose
        // getUid can be called.
        final CouponClass coupon = coupons.get(position);

        // A uid of -1 counts as the empty marker only in a one-entry list; in a longer list such
        // an entry is drawn as an ordinary row.
        if(coupons.size() ==1 && position==0 && coupon.getUid()==-1) {// a lone entry with uid -1 stands for an empty list
            // The empty row is inflated anew each time and gets no tag, so when real entries
            // arrive the instanceof checks below fail on it and a proper row replaces it.
            convertView = LayoutInflater.from(context).inflate(R.layout.empty_layout, null);
        }
        else {
            // Positions 0 to 2 use the podium layout and every later position the compact one; for
            // example position 3, the fourth entry, gets a compact row.
            if (position <= 2) {
                TopViewHolder viewHolder = null;
                // The instanceof check stops a recycled compact row or the untagged empty row from
                // being cast to the podium holder; such views are inflated anew.
                if (convertView != null && convertView.getTag() instanceof TopViewHolder) {
                    viewHolder = (TopViewHolder) convertView.getTag();
                } else {
                    viewHolder = new TopViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.coupon_list_layout, null);
                    viewHolder.topMenu = (RelativeLayout) convertView.findViewById(R.id.topmenu);
                    viewHolder.rankingImage = (ImageView) convertView.findViewById(R.id.leftimgRanking);
                    viewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.couponimg);
                    viewHolder.nameText = (TextView) convertView.findViewById(R.id.usergouponname);
                    viewHolder.honorLayout = (LinearLayout) convertView.findViewById(R.id.user_honor_layout);
                    viewHolder.levelText = (TextView) convertView.findViewById(R.id.usergouponlevle);
                    viewHolder.scoreText = (TextView) convertView.findViewById(R.id.usercouponnumber);
                    viewHolder.photoLayout = (RelativeLayout) convertView.findViewById(R.id.userinfo_photo_layout);
                    viewHolder.vipImage = (ImageView) convertView.findViewById(R.id.usergouponvip);
                    convertView.setTag(viewHolder);
                }

                // The params object is changed in place, and the sizes below are raw pixels rather
                // than dp; they are reset on every bind because a recycled podium row may hold
                // another rank's size.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.rankingImage.getLayoutParams();

                // Each rank down shrinks the medal by 10 in both width and height: 110x140 for the
                // first, 100x130 for the second, 90x120 for the third.
                if (position == 0) {
                    viewHolder.rankingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.rankingnb1));
                    lp.width = 110;
                    lp.height = 140;
                    viewHolder.rankingImage.setLayoutParams(lp);
                    viewHolder.photoLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rankingnb1_bg));
                } else if (position == 1) {
                    viewHolder.rankingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.rankingnb2));
                    lp.width = 100;
                    lp.height = 130;
                    viewHolder.rankingImage.setLayoutParams(lp);
                    viewHolder.photoLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rankingnb2_bg));
                } else if (position == 2) {
                    viewHolder.rankingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.rankingnb3));
                    lp.width = 90;
                    lp.height = 120;
                    viewHolder.rankingImage.setLayoutParams(lp);
                    viewHolder.photoLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rankingnb3_bg));
                }

                // A new listener per bind captures this row's final coupon, so a recycled row
                // opens the entry it now shows.
                viewHolder.topMenu.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openUserProfile(coupon);
                    }
                });

                loadAvatar(coupon, viewHolder.avatarImage);
                setNameText(coupon.getNickname(), viewHolder.nameText);

                // The honor colour must be a string Color.parseColor accepts, or it throws
                // IllegalArgumentException; the else branch resets the colour a recycled row would
                // otherwise keep.
                if (coupon.getHonor() != null && !TextUtils.isEmpty(coupon.getHonor().getColor())) {
                    viewHolder.nameText.setTextColor(Color.parseColor(coupon.getHonor().getColor()));
                } else {
                    viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.main_text_color));
                }
                // Entries with getMystery() == 1 hide the level; the else branch must make it
                // visible again since the recycled row may have hidden it.
                if (coupon.getMystery() == 1) {
                    viewHolder.levelText.setVisibility(View.GONE);
                } else {
                    viewHolder.levelText.setVisibility(View.VISIBLE);
                    viewHolder.levelText.setBackgroundResource(R.drawable.like_user_lv);
                    viewHolder.levelText.setText(String.valueOf(coupon.getLevel()));
                }
                // Only the score sits inside the HTML font tag, so Html.fromHtml colours the score
                // and not the fixed label before it.
                viewHolder.scoreText.setText(Html.fromHtml("贡献 " + "<font color='#ff5a21'>" + coupon.getSocre() + "</font>"));

                // The badges are rebuilt on each bind; without removeAllViews a recycled row would
                // keep the previous entry's badges and add new ones after them.
                if (coupon.getHonor() != null && coupon.getHonor().getU() != null && coupon.getHonor().getU().size() > 0) {
                    viewHolder.honorLayout.setVisibility(View.VISIBLE);
                    viewHolder.honorLayout.removeAllViews();
                    for (HonorRoom honorRoom : coupon.getHonor().getU()) {
                        int w = honorRoom.getWidth();
                        // Each badge is half the entry's width value in dp and 15 dp high, with a
                        // 4 dp gap; integer division truncates, so a width of 75 gives 37 dp and a
                        // width of 1 gives 0.
                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ScreenUtil.dip2px(w / 2), ScreenUtil.dip2px(15));
                        lp1.rightMargin = ScreenUtil.dip2px(4);
                        ImageView imageView = new ImageView(context);
                        imageView.setLayoutParams(lp1);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        viewHolder.honorLayout.addView(imageView);
                        // Glide is given the application context, so the load follows the app's
                        // lifetime rather than the screen's; dontAnimate shows the image without a
                        // transition.
                        Glide.with(context.getApplicationContext())
                                .load(UrlConfig.getHonorImageUrl("user", honorRoom.getHid()))
                                .placeholder(0)
                                .dontAnimate()
                                .into(imageView);
                    }
                } else {
                    viewHolder.honorLayout.setVisibility(View.GONE);
                }

            } else {
                BehindViewHolder viewHolder = null;
                // Same reuse rule as the podium branch, checked against the compact holder type.
                if (convertView != null && convertView.getTag() instanceof BehindViewHolder) {
                    viewHolder = (BehindViewHolder) convertView.getTag();
                } else {
                    viewHolder = new BehindViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.coupon_list_behind_layout, null);
                    viewHolder.menuLayout = (LinearLayout) convertView.findViewById(R.id.fourmenu);
                    viewHolder.rankingText = (TextView) convertView.findViewById(R.id.rankingnum);
                    viewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.userimg);
                    viewHolder.nameText = (TextView) convertView.findViewById(R.id.fourusergouponname);
                    viewHolder.honorLayout = (LinearLayout) convertView.findViewById(R.id.four_honor_layout);
                    viewHolder.levelText = (TextView) convertView.findViewById(R.id.fourusergouponlevle);
                    viewHolder.scoreText = (TextView) convertView.findViewById(R.id.fourusercouponnumber);
                    viewHolder.vipImage = (ImageView) convertView.findViewById(R.id.fourusergouponvip);
                    convertView.setTag(viewHolder);
                }

                // Compact rows use CouponClickListener, which holds this adapter and this
                // position's coupon and calls showProfile on click; a new one per bind keeps the
                // click on the current entry.
                viewHolder.menuLayout.setOnClickListener(CouponClickListener.create(this, coupon));

                // Ranks count from 1, so position 3 shows NO.4 and position 9 shows NO.10.
                viewHolder.rankingText.setText("NO." + (position + 1));
                loadAvatar(coupon, viewHolder.avatarImage);
                setNameText(coupon.getNickname(), viewHolder.nameText);
                if (coupon.getHonor() != null && !TextUtils.isEmpty(coupon.getHonor().getColor())) {
                    viewHolder.nameText.setTextColor(Color.parseColor(coupon.getHonor().getColor()));
                } else {
                    viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.main_text_color));
                }
                if (coupon.getMystery() == 1) {
                    viewHolder.levelText.setVisibility(View.GONE);
                } else {
                    viewHolder.levelText.setVisibility(View.VISIBLE);
                    viewHolder.levelText.setBackgroundResource(R.drawable.like_user_lv);
                    viewHolder.levelText.setText(String.valueOf(coupon.getLevel()));
                }
                viewHolder.scoreText.setText(Html.fromHtml("贡献 " + "<font color='#ff5a21'>" + coupon.getSocre() + "</font>"));
                // Same rebuild as the podium branch: clear, then add one sized ImageView per honor
                // entry and load its image into it.
                if (coupon.getHonor() != null && coupon.getHonor().getU() != null && coupon.getHonor().getU().size() > 0) {
                    viewHolder.honorLayout.setVisibility(View.VISIBLE);
                    viewHolder.honorLayout.removeAllViews();
                    for (HonorRoom honorRoom : coupon.getHonor().getU()) {
                        int w = honorRoom.getWidth();
                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ScreenUtil.dip2px(w / 2), ScreenUtil.dip2px(15));
                        lp1.rightMargin = ScreenUtil.dip2px(4);
                        ImageView imageView = new ImageView(context);
                        imageView.setLayoutParams(lp1);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        viewHolder.honorLayout.addView(imageView);
                        Glide.with(context.getApplicationContext())
                                .load(UrlConfig.getHonorImageUrl("user", honorRoom.getHid()))
                                .placeholder(0)
                                .dontAnimate()
                                .into(imageView);
                    }
                } else {
                    viewHolder.honorLayout.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }

    /**
     * Package-private so CouponClickListener in the same package can call it; it hands the coupon
     * to openUserProfile, the same path the podium rows take.
     */
    void showProfile(CouponClass coupon, View v) {
        openUserProfile(coupon);
    }

    /**
     * A null or empty URL shows the default image instead of loading.
     */
    private void loadAvatar(final CouponBean.CouponClass coupon, final ImageView imageView) {
        final String avatarUrl = coupon.getAppface();

        if (avatarUrl == null || avatarUrl.length() <= 0) {
            imageView.setImageResource(R.drawable.default_newblogfaceico);
            return;
        }

        // The same default drawable is passed as the third argument to CommonUtils.loadImage.
        CommonUtils.loadImage(context, avatarUrl, R.drawable.default_newblogfaceico, imageView);
    }

    /**
     * A null or empty nickname clears the view's text.
     */
    private void setNameText(String nickname, TextView textView) {
        if (!TextUtils.isEmpty(nickname)) {
            textView.setText(nickname);
        } else {
            // Clearing rather than leaving the text alone keeps a recycled row from showing the
            // previous entry's name.
            textView.setText("");
        }
    }

    /**
     * Entries with getMystery() == 1 get a MysteryDialog; all others start UserInfoActivity with
     * the uid under touid and the avatar URL under appface, whereas CouponListAdapter sends numid
     * in place of appface.
     */
    private void openUserProfile(CouponBean.CouponClass coupon) {
        if (coupon.getMystery() == 1) {
            MysteryDialog dialog = new MysteryDialog(context);
            dialog.show();
        } else {
            Intent intent = new Intent(context, UserInfoActivity.class);
            intent.putExtra("touid", coupon.getUid());
            intent.putExtra("appface", coupon.getAppface());
            context.startActivity(intent);
        }
    }

    /**
     * Views of a compact row, stored in the row's tag so reuse skips the findViewById lookups.
     */
    class BehindViewHolder {
        LinearLayout menuLayout;
        TextView rankingText;
        ImageView avatarImage;
        TextView nameText;
        LinearLayout honorLayout;
        ImageView vipImage;
        TextView levelText;
        TextView scoreText;
    }

    /**
     * Views of a podium row; rankingImage and photoLayout exist only here because only the first
     * three ranks get a medal and frame.
     */
    class TopViewHolder {
        RelativeLayout topMenu;
        ImageView rankingImage;
        ImageView avatarImage;
        TextView nameText;
        LinearLayout honorLayout;
        ImageView vipImage;
        TextView levelText;
        TextView scoreText;
        RelativeLayout photoLayout;
    }
}
