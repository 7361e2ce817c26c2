package com.zenroro.club.sv.msg.chat.attachment;

/**
 * Burn-after-reading text. timeout is the seconds the text shows once opened (read back as
 * duration, set to 0 once burnt); timestamp is when it was sent.
 */
public class BarTextAttachment extends CustomAttachment {
    private String content;
    private int timeout;
    private long timestamp;

    public BarTextAttachment() {
        super(CustomAttachmentParser.BAR_TEXT);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getDuration() {
        return timeout;
    }

    public void setDuration(int duration) {
        this.timeout = duration;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getSendTime() {
        return timestamp;
    }
}
