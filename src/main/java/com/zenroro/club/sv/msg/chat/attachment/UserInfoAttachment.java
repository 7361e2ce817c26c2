package com.zenroro.club.sv.msg.chat.attachment;

/** A user card: the user whose profile the message points at. */
public class UserInfoAttachment extends CustomAttachment {
    private String touid;

    public UserInfoAttachment() {
        super(CustomAttachmentParser.USER_INFO);
    }

    public String getTouid() {
        return touid;
    }

    public void setTouid(String touid) {
        this.touid = touid;
    }
}
