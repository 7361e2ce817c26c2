package com.zenroro.club.sv.gift.widget.giftwin;

import com.zenroro.club.sv.room.bean.RichMessage;

import java.util.List;

/**
 * One win banner: the sender's avatar, the gift image and the rich text that tells what was won
 * (type, gift id and name, time and uid come with it from the message and are not shown).
 */
public class GiftWinMessage {
    private String giftImg;
    private String avatar;
    private List<RichMessage> richText;

    public GiftWinMessage(int type, String giftId, String giftName, String giftImg, String avatar, Long time,
                          String uid, List<RichMessage> richText) {
        this.giftImg = giftImg;
        this.avatar = avatar;
        this.richText = richText;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public String getAvatar() {
        return avatar;
    }

    public List<RichMessage> getRichText() {
        return richText;
    }
}
