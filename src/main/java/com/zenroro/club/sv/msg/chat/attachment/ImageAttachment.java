package com.zenroro.club.sv.msg.chat.attachment;

/**
 * Burn-after-reading image: the image file, the seconds it may be watched (timeout, read as
 * duration and burnSeconds) and when it was sent. The thumbnail is the image itself.
 */
public class ImageAttachment extends CustomAttachment {
    private String path;
    private long size;
    private int timeout;
    private long timestamp;

    public ImageAttachment() {
        super(CustomAttachmentParser.BAR_IMAGE);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getDuration() {
        return timeout;
    }

    public int getBurnSeconds() {
        return timeout;
    }

    public void setBurnSeconds(int burnSeconds) {
        this.timeout = burnSeconds;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getSendTime() {
        return timestamp;
    }
}
