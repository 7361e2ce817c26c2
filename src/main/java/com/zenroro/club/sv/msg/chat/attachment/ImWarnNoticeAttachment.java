package com.zenroro.club.sv.msg.chat.attachment;

/** Warning tip of kind 2 (filter notice). */
public class ImWarnNoticeAttachment extends WarnAttachment {
    public ImWarnNoticeAttachment() {
        super(CustomAttachmentParser.WARN_NOTICE);
    }
}
