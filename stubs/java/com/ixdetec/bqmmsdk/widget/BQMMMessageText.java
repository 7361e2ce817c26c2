/*
 * Stand-in for the BQMM sticker SDK's BQMMMessageText (com.ixdetec.bqmmsdk; not served). Sticker images
 * come from the vendor's server, which can't be had, so this plain TextView shows the code string, at
 * the sticker size for a sticker message.
 */
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import org.json.JSONArray;

public class BQMMMessageText extends TextView {

    private int stickerSize;
    private int emojiSize;

    public BQMMMessageText(Context context) {
        super(context);
    }

    public BQMMMessageText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStickerSize(int stickerSize) {
        this.stickerSize = stickerSize;
    }

    public void setEmojiSize(int emojiSize) {
        this.emojiSize = emojiSize;
    }

    /** Shows a message: "facetype" is a sticker message, anything else text with small emoji. */
    public void showMessage(String codeString, String messageType, JSONArray data) {
        int size = "facetype".equals(messageType) ? stickerSize : emojiSize;
        if (size > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size / 2f);
        }
        setText(codeString);
    }
}
