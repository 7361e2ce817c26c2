package com.zenroro.club.sv.msg.chat.attachment;

/** Warning tip of kind 3, carrying the server's text. */
public class ImWarnAttachment extends WarnAttachment {
    private String text;

    public ImWarnAttachment() {
        super(CustomAttachmentParser.WARN);
    }

    public String getText() {
        return text;
    }

    public void setWarn(String warn) {
        this.text = warn;
    }
}
