/*
 * A banner that slides in from the left to announce a user's entry with a level badge and a
 * nickname, then hides itself. show fills the views, picks the badge and background drawables and
 * starts the slide. When the slide starts, hideRunnable is posted to set the view GONE after
 * displayDuration. Each show cancels the previous pending hide, so back-to-back calls keep the
 * banner up until 3 s after the latest slide begins.
 */
package com.zenroro.club.sv.room.view.roomin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.gift.widget.AnimationHelper;
import com.strawberry.chat.R;

public class RoomInLevelLayout extends LinearLayout {
    private Context context;

    private LinearLayout levelParent;
    private TextView levelText;
    private TextView nicknameText;

    /**
     * Milliseconds from the start of the slide-in until the banner hides.
     */
    private int displayDuration = 3000;

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public RoomInLevelLayout(Context context) {
        super(context);
        init(context);
    }

    public RoomInLevelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoomInLevelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public RoomInLevelLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // The inflated layout is attached to this view, so the lookups below search its children.
        View parent = inflater.inflate(R.layout.roomin_level_layout, this, true);
        levelParent = (LinearLayout) parent.findViewById(R.id.room_in_level_parent);
        levelText = (TextView) parent.findViewById(R.id.room_in_level_text);
        nicknameText = (TextView) parent.findViewById(R.id.room_in_level_nickname);
    }

    public void show(int type,int level, String nickname, String color) {
        setVisibility(VISIBLE);
        // Removing the older hide keeps it from cutting the new display short.
        cancelHide();

        // Type 2 selects the charm badge, and every other value, including 0, selects the level
        // badge.
        if (type != 2) {
            levelText.setBackground(context.getResources().getDrawable(R.drawable.like_user_lv));
        }else {
            levelText.setBackground(context.getResources().getDrawable(R.drawable.like_user_charm));
        }

        // An unmatched or null color leaves the previous background in place.
        if ("green".equals(color)) {
            levelParent.setBackground(context.getResources().getDrawable(R.drawable.roomin_boy_bg1));
        } else if ("blue".equals(color)) {
            levelParent.setBackground(context.getResources().getDrawable(R.drawable.roomin_boy_bg2));
        } else if ("purple".equals(color)) {
            levelParent.setBackground(context.getResources().getDrawable(R.drawable.roomin_boy_bg3));
        } else if ("red".equals(color)) {
            levelParent.setBackground(context.getResources().getDrawable(R.drawable.roomin_boy_bg4));
        } else if ("pink".equals(color)) {
            levelParent.setBackground(context.getResources().getDrawable(R.drawable.roomin_girl_bg));
        }

        levelText.setText("" + level);
        nicknameText.setText(nickname);
        // The start offset is the view's current width, which is 0 until the view has been laid
        // out. The overshoot interpolator carries the banner briefly past its rest position.
        ObjectAnimator animator = AnimationHelper.createTranslateAnimator(this, -this.getWidth(), 0.0F, 350, new OvershootInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                RoomInLevelLayout.this.setAlpha(1.0F);
                // Scheduled when the animation starts, so the 3 s include the 350 passed to the
                // animator.
                RoomInLevelLayout.this.postDelayed(RoomInLevelLayout.this.hideRunnable, RoomInLevelLayout.this.displayDuration);
            }
        });
        animator.start();
    }

    public void cancelHide() {
        this.removeCallbacks(this.hideRunnable);
    }
}
