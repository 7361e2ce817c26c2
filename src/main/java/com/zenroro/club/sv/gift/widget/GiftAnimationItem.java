package com.zenroro.club.sv.gift.widget;

/**
 * One gift to show in a combo slot: who sent which gift how many times (price and time come
 * with it and are not shown).
 */
public class GiftAnimationItem {
    private String giftId;
    private String content;
    private int giftNum;
    private String giftImg;
    private String uid;
    private String nickname;
    private String avatar;

    public GiftAnimationItem(String giftId, String content, int giftNum, int price, String giftImg,
                             String uid, String nickname, String avatar, Long time) {
        this.giftId = giftId;
        this.content = content;
        this.giftNum = giftNum;
        this.giftImg = giftImg;
        this.uid = uid;
        this.nickname = nickname;
        this.avatar = avatar;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getContent() {
        return content;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
