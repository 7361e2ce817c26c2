package com.zenroro.club.sv.msg.chat.attachment;

/** Warning tip of kind 1 (pay warning). */
public class ImWarnAlertAttachment extends WarnAttachment {
    public ImWarnAlertAttachment() {
        super(CustomAttachmentParser.WARN_ALERT);
    }
}
