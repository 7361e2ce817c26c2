package com.zenroro.club.sv.msg.chat.attachment;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * Base of the app's custom message attachments. An attachment travels as the JSON of its fields
 * plus "customType", which CustomAttachmentParser reads to pick the class again.
 */
public abstract class CustomAttachment implements MsgAttachment {
    static final Gson GSON = new Gson();

    private int customType;

    protected CustomAttachment(int customType) {
        this.customType = customType;
    }

    @Override
    public String toJson(boolean send) {
        return GSON.toJson(this);
    }
}
