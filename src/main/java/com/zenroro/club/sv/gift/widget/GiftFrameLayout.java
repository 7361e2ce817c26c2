package com.zenroro.club.sv.gift.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One combo-gift slot: sender avatar and name, the gift text, the gift image and "x count".
 * Hidden while empty; GiftControl fills and clears it.
 */
public class GiftFrameLayout extends FrameLayout {

    private final ImageView avatarView;
    private final TextView nameView;
    private final ImageView giftView;
    private final TextView countView;
    private GiftAnimationItem item;
    private int count;

    public GiftFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundColor(0x66000000);
        avatarView = new ImageView(context);
        row.addView(avatarView, new LinearLayout.LayoutParams(size, size));
        nameView = new TextView(context);
        nameView.setTextColor(0xffffffff);
        row.addView(nameView);
        giftView = new ImageView(context);
        row.addView(giftView, new LinearLayout.LayoutParams(size, size));
        countView = new TextView(context);
        countView.setTextColor(0xffffd700);
        row.addView(countView);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setVisibility(INVISIBLE);
    }

    boolean isShowing() {
        return item != null;
    }

    /** True when the slot shows this sender's same gift, so a repeat adds to its count. */
    boolean isSameGift(GiftAnimationItem other) {
        return item != null && item.getUid() != null && item.getUid().equals(other.getUid())
                && item.getGiftId() != null && item.getGiftId().equals(other.getGiftId());
    }

    void show(GiftAnimationItem gift) {
        item = gift;
        count = gift.getGiftNum();
        nameView.setText(gift.getNickname() + "\n" + gift.getContent());
        countView.setText("x" + count);
        Glide.with(getContext()).load(gift.getAvatar()).into(avatarView);
        Glide.with(getContext()).load(gift.getGiftImg()).into(giftView);
        setVisibility(VISIBLE);
    }

    void addCount(int num) {
        count += num;
        countView.setText("x" + count);
    }

    void clear() {
        item = null;
        setVisibility(INVISIBLE);
    }
}
