package com.zenroro.club.sv.gift.widget.giftwin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenroro.club.sv.room.bean.RichTextParse;

/**
 * The win banner: avatar, rich text and gift image. Hidden while empty; GiftWinControl fills it.
 */
public class GiftWinFrameLayout extends FrameLayout {

    private final LinearLayout row;
    private final ImageView avatarView;
    private final TextView textView;
    private final ImageView giftView;
    private boolean showing;

    public GiftWinFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        avatarView = new ImageView(context);
        row.addView(avatarView, new LinearLayout.LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextColor(0xffffffff);
        row.addView(textView);
        giftView = new ImageView(context);
        row.addView(giftView, new LinearLayout.LayoutParams(size, size));
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setGiftBg(1);
        setVisibility(INVISIBLE);
    }

    /** Background style: 1 the chat and call banner, 2 the second banner of a live room. */
    public void setGiftBg(int type) {
        row.setBackgroundColor(type == 2 ? 0x99ff6a00 : 0x99ff3f80);
    }

    boolean isShowing() {
        return showing;
    }

    void show(GiftWinMessage message) {
        showing = true;
        if (message.getRichText() != null) {
            textView.setText(RichTextParse.parse(getContext(), message.getRichText()));
        } else {
            textView.setText(null);
        }
        Glide.with(getContext()).load(message.getAvatar()).into(avatarView);
        Glide.with(getContext()).load(message.getGiftImg()).into(giftView);
        setVisibility(VISIBLE);
    }

    void clear() {
        showing = false;
        setVisibility(INVISIBLE);
    }
}
