package com.zenroro.club.sv.bean;

public class RoomLevelUpTips {
    private String uid;
    private String type;
    private String nickname;
    private int level;
    private String appface;

    public String getUid() {
        return uid;
    }

    public String getType() {
        return type;
    }

    public String getNickname() {
        return nickname;
    }

    public int getLevel() {
        return level;
    }

    public String getAppface() {
        return appface;
    }
}
