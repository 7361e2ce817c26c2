package com.zenroro.club.sv.bean;

import com.zenroro.club.sv.bean.http.NewLikeResponse;

/** A match message kept on the device: the matched user (as the like lists read them), when, and the text. */
public class MatchMessageBean extends NewLikeResponse.NewLike {
    private long timeline;
    private String content;

    public long getTimeline() {
        return timeline;
    }

    public void setTimeline(long timeline) {
        this.timeline = timeline;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
