package com.zenroro.club.sv.room.bean;

import java.util.List;

/** A marquee line in a room: its rich text and the room it points at. */
public class MarqueeMessage {
    private List<RichMessage> richText;
    private String roomid;

    public List<RichMessage> getRichText() {
        return richText;
    }

    public void setRichText(List<RichMessage> richText) {
        this.richText = richText;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }
}
