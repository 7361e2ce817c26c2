package com.zenroro.club.sv.msg.chat.attachment;

/** A custom message of a type this version does not know. */
public class UnsupportedAttachment extends CustomAttachment {
    public UnsupportedAttachment() {
        super(CustomAttachmentParser.UNSUPPORTED);
    }
}
