package com.zenroro.club.sv.msg.chat.attachment;

/**
 * Burn-after-reading voice: the audio file and its length, the seconds left before it burns
 * (timeout, read as burnSeconds) and when it was sent.
 */
public class BarAudioAttachment extends CustomAttachment {
    private String path;
    private long size;
    private long duration;
    private int timeout;
    private long timestamp;

    public BarAudioAttachment() {
        super(CustomAttachmentParser.BAR_AUDIO);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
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
