/*
 * Stand-in for the BQMM sticker SDK's BQMM entry point (com.ixdetec.bqmmsdk, a vendor copy; not served,
 * and its sticker server can't be had): holds the provider that draws unicode emoji.
 */
package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.bqmmsdk.ui.keyboard.IBQMMUnicodeEmojiProvider;

public class BQMM {

    private static final BQMM INSTANCE = new BQMM();

    private IBQMMUnicodeEmojiProvider unicodeEmojiProvider;

    public static BQMM getInstance() {
        return INSTANCE;
    }

    public void setUnicodeEmojiProvider(IBQMMUnicodeEmojiProvider provider) {
        this.unicodeEmojiProvider = provider;
    }
}
