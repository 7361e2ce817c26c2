package com.zenroro.club.sv.bqmm;

/**
 * One emoji of the app's own set; EmojiManager keys it by its code and draws its drawable.
 */
public class EmojiItem {
    private final int resId;

    public EmojiItem(int code, int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
