package com.zenroro.club.sv.msg.chat.attachment;

/** Base of the local warning tips that MessageContentHelper.createWarnMessage stores. */
public class WarnAttachment extends CustomAttachment {
    protected WarnAttachment(int customType) {
        super(customType);
    }
}
