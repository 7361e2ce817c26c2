/*
 * Fills rows of a user list from NewLikeResponse.NewLike items, with honor badges, an honor tag
 * image, intro text and status-dependent chips. The hosting Activity is held through a
 * WeakReference and fetched again on each use, so binding and taps assume it is still alive; get()
 * returns null once it has been collected. getView reuses rows through a ViewHolder stored in the
 * view tag and rewrites the fields on each bind. Taps on the menu area check login and otherwise
 * open the user profile, and a logged-out user is sent to login for a result with request code
 * 10003.
 */
package com.zenroro.club.sv.newlike.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import com.zenroro.club.sv.bean.HonorRoom;
import com.zenroro.club.sv.bean.http.NewLikeResponse;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.strawberry.chat.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class NewLikePeopleAdapter extends BaseAdapter {
    private List<NewLikeResponse.NewLike> items;
    private boolean nearby;
    /**
     * Every getView call, tap and image load calls get() on this again rather than keeping the
     * Activity itself.
     */
    private WeakReference<Activity> activityRef;

    public NewLikePeopleAdapter(WeakReference<Activity> activityRef, List<NewLikeResponse.NewLike> items, boolean nearby) {
        this.items = items;
        this.activityRef = activityRef;
        this.nearby = nearby;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are positions, so an id changes when items before it are added or removed.
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A row is inflated, without a parent, only when no recycled view is offered. Its views
        // are looked up once and kept in a ViewHolder set as the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(activityRef.get()).inflate(R.layout.new_like_people_item, null);
            viewHolder.avatar = (ImageView) view.findViewById(R.id.new_like_people_item_portrait);
            viewHolder.authBadge = (ImageView) view.findViewById(R.id.new_like_item_auth);
            viewHolder.nickname = (TextView) view.findViewById(R.id.new_like_item_nickname);
            viewHolder.age = (TextView) view.findViewById(R.id.new_like_item_age);
            viewHolder.distance = (TextView) view.findViewById(R.id.new_like_item_posin);
            viewHolder.level = (TextView) view.findViewById(R.id.new_like_item_skill);
            viewHolder.payLevel = (TextView) view.findViewById(R.id.new_like_item_trait);
            viewHolder.face = (TextView) view.findViewById(R.id.new_like_item_face);
            viewHolder.menu = (RelativeLayout) view.findViewById(R.id.new_like_people_menu);
            viewHolder.time = (TextView) view.findViewById(R.id.new_like_item_time);
            viewHolder.intro = (TextView) view.findViewById(R.id.new_like_item_intro);
            viewHolder.introLayout = (LinearLayout) view.findViewById(R.id.new_like_item_intro_menu);
            viewHolder.introImage = (ImageView) view.findViewById(R.id.new_like_item_introimg);
            viewHolder.honorLayout = (LinearLayout) view.findViewById(R.id.new_like_item_honor);
            viewHolder.tagImage = (ImageView) view.findViewById(R.id.new_like_people_item_tag);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final NewLikeResponse.NewLike like = items.get(position);
        loadAvatar(like, viewHolder.avatar);

        // Badges show only for a non-null honor whose u list has at least one entry; otherwise the
        // strip is hidden.
        if (like.getHonor() != null && like.getHonor().getU() != null && like.getHonor().getU().size() > 0) {
            viewHolder.honorLayout.setVisibility(View.VISIBLE);
            // Removing the old badges first stops a recycled row from stacking the previous item's
            // badges.
            viewHolder.honorLayout.removeAllViews();
            for (HonorRoom r : like.getHonor().getU()) {
                // Each badge is 15dp tall and half the honor's width in dp wide, with a 4dp gap
                // after it; a width of 60 gives 30dp.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(r.getWidth() / 2), ScreenUtil.dip2px(15));
                layoutParams.rightMargin = ScreenUtil.dip2px(4);
                ImageView imageView = new ImageView(activityRef.get());
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(activityRef.get().getApplicationContext()).load(UrlConfig.getHonorImageUrl("user", r.getHid())).dontAnimate().into(imageView);
                viewHolder.honorLayout.addView(imageView);
            }
        } else {
            viewHolder.honorLayout.setVisibility(View.GONE);
        }

        // A non-null honor tag shows an image loaded from the tag id with _boy appended, under the
        // tag category. Without a tag the view is hidden, so a recycled row drops the old one.
        if (like.getHonor()!=null&&like.getHonor().getTag()!=null){
            viewHolder.tagImage.setVisibility(View.VISIBLE);
            Glide.with(activityRef.get().getApplicationContext()).load(UrlConfig.getHonorImageUrl("tag", like.getHonor().getTag().getHid()+"_boy")).centerCrop().into(viewHolder.tagImage);
        }else{
            viewHolder.tagImage.setVisibility(View.GONE);
        }

        // Any nonzero verify flag shows the badge.
        if (like.getIsVerfy() == 0) {
            viewHolder.authBadge.setVisibility(View.GONE);
        } else {
            viewHolder.authBadge.setVisibility(View.VISIBLE);
        }

        // A ranked intro wins over the plain intro and alone shows the intro image; with neither,
        // the intro block is hidden.
        if (like.getIntro_rank() != null && !"".equals(like.getIntro_rank())) {
            viewHolder.intro.setText(like.getIntro_rank());
            viewHolder.introLayout.setVisibility(View.VISIBLE);
            viewHolder.introImage.setVisibility(View.VISIBLE);
        } else if (like.getIntro() != null && !"".equals(like.getIntro())) {
            viewHolder.intro.setText(like.getIntro());
            viewHolder.introLayout.setVisibility(View.VISIBLE);
            viewHolder.introImage.setVisibility(View.GONE);
        } else {
            viewHolder.introLayout.setVisibility(View.GONE);
        }

        viewHolder.nickname.setText(like.getNickname());

        // The honor color must parse with Color.parseColor; otherwise the nickname is reset to
        // black.
        if (like.getHonor() != null && !TextUtils.isEmpty(like.getHonor().getColor())) {
            viewHolder.nickname.setTextColor(Color.parseColor(like.getHonor().getColor()));
        } else {
            viewHolder.nickname.setTextColor(Color.parseColor("#000000"));
        }

        float distance = (float) like.getDistance() / 1000;
        // The views are used crosswise: the holder's time view shows the formatted distance, and
        // its distance view below shows the activity time.
        viewHolder.time.setText(CommonUtils.formatDistance(like.getDistance(), like.getLocation()));

        // A formatted time of five or more characters is cut by two, so seven characters show
        // five, and is shown in gray. A shorter one becomes the fixed label in green.
        String gTime = CommonUtils.formatActiveTime(like.getBeforeSecond());
        if (gTime.length() >= 5) {
            viewHolder.distance.setText(gTime.substring(0, gTime.length() - 2));
            viewHolder.distance.setTextColor(activityRef.get().getResources().getColor(R.color.gray_99));
        } else {
            viewHolder.distance.setTextColor(activityRef.get().getResources().getColor(R.color.color_04da64));
            viewHolder.distance.setText("在线");
        }
        viewHolder.distance.setVisibility(View.VISIBLE);

        if (like.getFacescore() != null && !like.getFacescore().equals("")) {
            viewHolder.face.setVisibility(View.VISIBLE);
        } else {
            viewHolder.face.setVisibility(View.GONE);
        }

        // Level visibility follows the trait value because the status-1 branch puts the trait text
        // in the level view.
        if (like.getTrait() != null && !like.getTrait().equals("")) {
            viewHolder.level.setVisibility(View.VISIBLE);
        } else {
            viewHolder.level.setVisibility(View.GONE);
        }

        // Status 1 crosses the fields: the level view shows the trait and the payLevel view shows
        // the skill, each visible only when its text is non-empty.
        if (SessionInfo.getInstance().getStatus() == 1) {
            if (like.getSkill() != null && !like.getSkill().equals("")) {
                viewHolder.payLevel.setVisibility(View.VISIBLE);
            } else {
                viewHolder.payLevel.setVisibility(View.GONE);
            }
            viewHolder.face.setBackground(activityRef.get().getResources().getDrawable(R.drawable.face_girl_bg));
            viewHolder.payLevel.setBackground(activityRef.get().getResources().getDrawable(R.drawable.trait_girl_bg));
            viewHolder.level.setBackground(activityRef.get().getResources().getDrawable(R.drawable.skill_girl_bg));
            viewHolder.age.setBackground(activityRef.get().getResources().getDrawable(R.drawable.girl));
            viewHolder.level.setText(like.getTrait());
            viewHolder.payLevel.setText(like.getSkill());
        } else {
            // Here level is always visible with the numeric level, overriding the trait-based
            // visibility above, and payLevel holds the pay level text.
            viewHolder.face.setBackground(activityRef.get().getResources().getDrawable(R.drawable.face_girl_bg));
            if (like.getPaylevel() != null && !like.getPaylevel().equals("")) {
                viewHolder.payLevel.setVisibility(View.VISIBLE);
            } else {
                viewHolder.payLevel.setVisibility(View.GONE);
            }
            viewHolder.level.setVisibility(View.VISIBLE);
            // The pay level is matched exactly against five fixed tier labels, each with its own
            // background; anything else, null included, clears the background.
            if ("隐形富豪".equals(like.getPaylevel())) {
                viewHolder.payLevel.setBackground(activityRef.get().getResources().getDrawable(R.drawable.boy_regal_a));
            } else if ("超级富豪".equals(like.getPaylevel())) {
                viewHolder.payLevel.setBackground(activityRef.get().getResources().getDrawable(R.drawable.boy_regal_b));
            } else if ("白金富豪".equals(like.getPaylevel())) {
                viewHolder.payLevel.setBackground(activityRef.get().getResources().getDrawable(R.drawable.boy_regal_c));
            } else if ("钻石富豪".equals(like.getPaylevel())) {
                viewHolder.payLevel.setBackground(activityRef.get().getResources().getDrawable(R.drawable.boy_regal_d));
            } else if ("顶级富豪".equals(like.getPaylevel())) {
                viewHolder.payLevel.setBackground(activityRef.get().getResources().getDrawable(R.drawable.boy_regal_f));
            } else {
                viewHolder.payLevel.setBackground(null);
            }
            viewHolder.level.setBackground(activityRef.get().getResources().getDrawable(R.drawable.like_user_lv));
            viewHolder.age.setBackground(activityRef.get().getResources().getDrawable(R.drawable.boy));
            viewHolder.level.setText(like.getLevel() + "");
            // setPadding is in pixels: 7px left and right.
            viewHolder.payLevel.setPadding(7, 0, 7, 0);
            viewHolder.payLevel.setText(like.getPaylevel());
        }

        // Appending an empty string passes text to setText; a bare int would be taken as a string
        // resource id.
        viewHolder.age.setText(like.getAge() + "");
        viewHolder.face.setText(like.getFacescore());

        // The listener is rebuilt per bind so it holds the row's current item. A logged-out tap
        // starts login for result code 10003, which comes back to the Activity's onActivityResult.
        // Otherwise the profile opens; this adapter has no live-room path.
        viewHolder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SessionInfo.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(activityRef.get(), LoginActivity.class);
                    activityRef.get().startActivityForResult(intent, 10003);
                } else {
                    openUserInfo(like);
                }
            }
        });
        return view;
    }

    /**
     * A non-empty URL is center-cropped with corners of radius 26, cached on disk in every form,
     * and falls back to the default icon. An empty or null URL shows the default icon directly.
     */
    private void loadAvatar(NewLikeResponse.NewLike like, ImageView imageView) {
        String avatar = like.getAppface();
        if (avatar != null && avatar.length() > 0) {
            Glide.with(activityRef.get()).load(avatar).error(R.drawable.default_newlike_icon).placeholder(R.drawable.default_newlike_icon).centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).bitmapTransform(new com.bumptech.glide.load.Transformation[]{new jp.wasabeef.glide.transformations.RoundedCornersTransformation(activityRef.get(), 26, 0, jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL)}).into(imageView);
        } else {
            // Clearing cancels a request still pending from the row's earlier item, so it cannot
            // overwrite the default icon.
            Glide.clear(imageView);
            imageView.setImageResource(R.drawable.default_newlike_icon);
        }
        // Each bind attaches a fresh listener built from this adapter and the row's current item.
        imageView.setOnClickListener(NewLikeClickListener.create(this, like));
    }

    /**
     * Same login rule as the menu tap: login for result code 10003 when logged out, otherwise the
     * profile.
     */
    void checkLoginAndOpen(NewLikeResponse.NewLike like, View v) {
        if (!SessionInfo.getInstance().isLoggedIn()) {
            Intent intent = new Intent(activityRef.get(), LoginActivity.class);
            activityRef.get().startActivityForResult(intent, 10003);
        } else {
            openUserInfo(like);
        }
    }

    /**
     * Sends the user id and avatar URL under the keys touid and appface.
     */
    private void openUserInfo(NewLikeResponse.NewLike like) {
        Intent intent = new Intent(activityRef.get(), UserInfoActivity.class);
        intent.putExtra("touid", like.getUid());
        intent.putExtra("appface", like.getAppface());
        activityRef.get().startActivity(intent);
    }

    /**
     * Holds one row's views, looked up once at inflation; the item layout must contain every id
     * assigned in getView.
     */
    class ViewHolder {
        ImageView avatar;
        ImageView authBadge;
        TextView nickname;
        TextView age;
        TextView distance;
        TextView level;
        TextView payLevel;
        TextView face;
        RelativeLayout menu;
        TextView time;
        TextView intro;
        LinearLayout introLayout;
        ImageView introImage;
        LinearLayout honorLayout;
        ImageView tagImage;
    }
}
