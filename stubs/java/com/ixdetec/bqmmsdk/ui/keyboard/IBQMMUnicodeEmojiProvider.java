/*
 * Stand-in for the BQMM sticker SDK's IBQMMUnicodeEmojiProvider (com.ixdetec.bqmmsdk; not served).
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.graphics.drawable.Drawable;

public interface IBQMMUnicodeEmojiProvider {

    Drawable getDrawableFromCodePoint(int codePoint);
}
