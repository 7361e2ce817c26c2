package com.zenroro.club.sv.msg.chat.attachment;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * Turns the JSON of a custom message back into its attachment class, chosen by "customType".
 * Unknown types and broken JSON give an UnsupportedAttachment (drawn as "please upgrade").
 */
public class CustomAttachmentParser implements MsgAttachmentParser {
    static final int GIFT = 1;
    static final int TRUTH = 2;
    static final int DARE = 3;
    static final int BQMM = 4;
    static final int FEE = 5;
    static final int SYSTEM_TIPS = 6;
    static final int BAR_TEXT = 7;
    static final int BAR_AUDIO = 8;
    static final int BAR_IMAGE = 9;
    static final int WARN_ALERT = 10;
    static final int WARN_NOTICE = 11;
    static final int WARN = 12;
    static final int USER_INFO = 13;
    static final int UNSUPPORTED = 0;

    /** Indexed by customType. */
    private static final Class<?>[] TYPES = {UnsupportedAttachment.class, GiftAttachment.class,
            TruthAttachment.class, DareAttachment.class, BqmmAttachment.class, FeeAttachment.class,
            SystemTipsAttachment.class, BarTextAttachment.class, BarAudioAttachment.class,
            ImageAttachment.class, ImWarnAlertAttachment.class, ImWarnNoticeAttachment.class,
            ImWarnAttachment.class, UserInfoAttachment.class};

    @Override
    public MsgAttachment parse(String attach) {
        try {
            JsonObject object = CustomAttachment.GSON.fromJson(attach, JsonObject.class);
            int type = object.has("customType") ? object.get("customType").getAsInt() : UNSUPPORTED;
            if (type > UNSUPPORTED && type < TYPES.length) {
                return (MsgAttachment) CustomAttachment.GSON.fromJson(object, TYPES[type]);
            }
        } catch (RuntimeException e) {
            // falls through to the unsupported attachment
        }
        return new UnsupportedAttachment();
    }
}
