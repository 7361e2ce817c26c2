/*
 * Shows user-entry banners one after another, either as a rank card with a rank image, tips and
 * nickname, or as an honor card whose images Glide loads. addRank turns its arguments into a
 * RoomIn, reading honor data from the legend or room JSON. It then either shows the entry at once
 * or queues it while another banner is up. showRank marks the layout busy, fills one of the two
 * panels and slides the view in. nextRunnable, posted when the slide starts, shows the next queued
 * entry after displayDuration, or clears the busy flag and hides the view when the queue is empty.
 */
package com.zenroro.club.sv.room.view.roomin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenroro.club.sv.bean.HonorRoom;
import com.zenroro.club.sv.bean.RoomHonor;
import com.zenroro.club.sv.bean.RoomIn;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.gift.widget.AnimationHelper;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.strawberry.chat.R;

import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;

public class RoomInRankLayout extends LinearLayout {
    private Context context;
    private RelativeLayout rankParent;
    private LinearLayout rankLayout;
    private TextView rankTips;
    private TextView rankNickname;
    private ImageView rankImage;

    private RelativeLayout honorParent;
    private ImageView honorBg;
    private ImageView honorImage;
    private TextView honorTips;
    private TextView honorNickname;

    private int displayDuration = 3000;

    /**
     * Runs 3 s after each slide-in starts, and is the only place that clears queueing.
     */
    private Runnable nextRunnable = new Runnable() {
        @Override
        public void run() {
            RoomIn roomIn = rankQueue.pollFirst();
            if (roomIn != null) {
                showRank(roomIn);
            } else {
                queueing = false;
                setVisibility(GONE);
            }
        }
    };

    /**
     * Pending entries, at most one per uid; the entry on screen is no longer in it.
     */
    private Deque<RoomIn> rankQueue;

    /**
     * True from the first showRank until nextRunnable finds the queue empty, including while the
     * last entry is on screen.
     */
    private boolean queueing;

    public RoomInRankLayout(Context context) {
        super(context);
        init(context);
    }

    public RoomInRankLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoomInRankLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public RoomInRankLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View parent = inflater.inflate(R.layout.roomin_rank_layout, this, true);
        rankParent = (RelativeLayout) parent.findViewById(R.id.room_in_rank_parent);
        rankLayout = (LinearLayout) parent.findViewById(R.id.room_in_rank_playout);
        rankTips = (TextView) parent.findViewById(R.id.room_in_rank_tips);
        rankNickname = (TextView) parent.findViewById(R.id.room_in_rank_nickname);
        rankImage = (ImageView) parent.findViewById(R.id.room_in_rank_img);
        honorParent = (RelativeLayout) parent.findViewById(R.id.room_in_honor_parent);
        honorBg = (ImageView) parent.findViewById(R.id.room_in_honor_bg);
        honorImage = (ImageView) parent.findViewById(R.id.room_in_honor_img);
        honorTips = (TextView) parent.findViewById(R.id.room_in_honor_tips);
        honorNickname = (TextView) parent.findViewById(R.id.room_in_honor_nickname);
        rankQueue = new LinkedList<>();
    }

    public void addRank(int showType, String uid, int rank, String tips, String nickname, int bgType, String room, String legend) {
        RoomIn roomIn = new RoomIn();
        roomIn.setShowType(showType);
        roomIn.setUid(uid);
        roomIn.setTips(tips);
        roomIn.setNickname(nickname);
        roomIn.setRank(rank);
        roomIn.setBgType(bgType);
        RoomHonor honor = null;
        // legend takes priority: when it parses, room is not read, even if honor.getRoom() is
        // null.
        if (!TextUtils.isEmpty(legend)) {
            try {
                honor = new Gson().fromJson(legend, RoomHonor.class);
            } catch (JsonSyntaxException e) {

            }
        }
        if (honor != null) {
            roomIn.setHonor(honor);
            if (honor.getRoom() != null) {
                roomIn.setHonorId(honor.getRoom().getHid());
                roomIn.setHonorTitle(honor.getRoom().getTitle());
            }
        } else if (!TextUtils.isEmpty(room)) {
            try {
                HonorRoom honorRoom = new Gson().fromJson(room, HonorRoom.class);
                if (honorRoom != null) {
                    roomIn.setHonorId(honorRoom.getHid());
                    roomIn.setHonorTitle(honorRoom.getTitle());
                }
            } catch (JsonSyntaxException e) {

            }
        }
        // A newer entry for a uid that is already waiting replaces the old one and moves to the
        // tail; e.g. queue [A, B] plus a new A gives [B, A].
        if (this.queueing) {
            RoomIn existing = findByUid(uid);
            if (existing != null) {
                this.rankQueue.remove(existing);
            }
            this.rankQueue.add(roomIn);
            return;
        }
        showRank(roomIn);
    }

    private void showRank(RoomIn roomIn) {
        setVisibility(VISIBLE);
        // Set first so that addRank calls arriving during this display are queued.
        this.queueing = true;
        // Drops the previous entry's timer so it cannot advance the queue early.
        cancelHide();
        if (roomIn.getShowType() == 0) { // 榜单显示
            rankParent.setVisibility(VISIBLE);
            honorParent.setVisibility(GONE);
            // Ranks other than 1 to 3 keep whatever image was set last, and bgType values other
            // than 1 to 3 keep the last background.
            if (roomIn.getRank() == 1) {
                rankImage.setImageResource(R.drawable.roomin_rank_no1);
            } else if (roomIn.getRank() == 2) {
                rankImage.setImageResource(R.drawable.roomin_rank_no2);
            } else if (roomIn.getRank() == 3) {
                rankImage.setImageResource(R.drawable.roomin_rank_no3);
            }
            rankTips.setText(roomIn.getTips());
            rankNickname.setText(roomIn.getNickname());
            if (roomIn.getBgType() == 1) {
                rankLayout.setBackgroundResource(R.drawable.roomin_rank_boy);
            } else if (roomIn.getBgType() == 2) {
                rankLayout.setBackgroundResource(R.drawable.roomin_rank_girl);
            } else if (roomIn.getBgType() == 3) {
                rankLayout.setBackgroundResource(R.drawable.roomin_rank_local);
            }
            rankNickname.setTextColor(context.getResources().getColor(R.color.color_fff608));
        } else if (roomIn.getShowType() == 1) { // 勋章显示
            rankParent.setVisibility(GONE);
            honorParent.setVisibility(VISIBLE);
            // Both the image and its background come from the honor id, the background with the
            // suffix _bg. Glide is given the application context, so the loads follow the
            // application's lifecycle rather than an activity's.
            Glide.with(context.getApplicationContext())
                    .load(UrlConfig.getHonorImageUrl("room", roomIn.getHonorId()))
                    .placeholder(0)
                    .dontAnimate()
                    .into(honorImage);
            Glide.with(context.getApplicationContext())
                    .load(UrlConfig.getHonorImageUrl("room", roomIn.getHonorId() + "_bg"))
                    .placeholder(0)
                    .dontAnimate()
                    .into(honorBg);
            honorTips.setText(roomIn.getHonorTitle());
            honorNickname.setText(roomIn.getNickname());
            if (roomIn.getHonor() != null && !TextUtils.isEmpty(roomIn.getHonor().getColor())) {
                // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException for a string it cannot parse.
                honorNickname.setTextColor(Color.parseColor(roomIn.getHonor().getColor()));
            } else {
                honorNickname.setTextColor(context.getResources().getColor(R.color.color_fff608));
            }
        }
        // Each card starts a full screen width to the left, whatever its own width.
        ObjectAnimator animator = AnimationHelper.createTranslateAnimator(this, -ScreenUtils.screenWidth, 0.0F, 350, new OvershootInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                RoomInRankLayout.this.setAlpha(1.0F);
                // The next entry is timed from the start of this slide, so each entry gets 3 s
                // including its 350 slide.
                RoomInRankLayout.this.postDelayed(RoomInRankLayout.this.nextRunnable, RoomInRankLayout.this.displayDuration);
            }
        });
        animator.start();
    }

    public void cancelHide() {
        this.removeCallbacks(this.nextRunnable);
    }

    /**
     * Linear scan that returns the first queued entry with this uid, or null.
     */
    private RoomIn findByUid(String uid) {
        Iterator iterator = this.rankQueue.iterator();
        while (iterator.hasNext()) {
            RoomIn roomIn = (RoomIn) iterator.next();
            if (roomIn.getUid().equals(uid)) {
                return roomIn;
            }
        }
        return null;
    }
}
