/*
 * Stand-in for the BQMM sticker SDK's Emoji bean (com.ixdetec.bqmmsdk; not served): one sticker, its code
 * and its text.
 */
package com.ixdetec.bqmmsdk.bean;

public class Emoji {

    private String emoCode;
    private String emoText;

    public String getEmoCode() {
        return emoCode;
    }

    public void setEmoCode(String emoCode) {
        this.emoCode = emoCode;
    }

    public String getEmoText() {
        return emoText;
    }

    public void setEmoText(String emoText) {
        this.emoText = emoText;
    }
}
