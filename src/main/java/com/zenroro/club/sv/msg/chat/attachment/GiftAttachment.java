package com.zenroro.club.sv.msg.chat.attachment;

/**
 * A gift sent in chat. The count is read under three names by different screens (count,
 * giftNum, number); coin is what the receiver earns, winEnergy and sum what the sender gets back.
 */
public class GiftAttachment extends CustomAttachment {
    private String giftId;
    private String giftName;
    private int giftCount;
    private int coin;
    private int relationType;
    private int sum;
    private int winEnergy;

    public GiftAttachment() {
        super(CustomAttachmentParser.GIFT);
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = String.valueOf(giftId);
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public int getCount() {
        return giftCount;
    }

    public int getGiftNum() {
        return giftCount;
    }

    public int getNumber() {
        return giftCount;
    }

    public int getCoin() {
        return coin;
    }

    public int getRelationType() {
        return relationType;
    }

    public int getSum() {
        return sum;
    }

    public int getWinEnergy() {
        return winEnergy;
    }
}
