package com.zenroro.club.sv.bean;

public class LiveManageBean {
    private int uid;
    private int mystery;
    private String nickname;
    private int videoverify;
    private int sex;
    private int wealthLevel;
    private int charmLevel;
    private int age;
    private String appface;

    public int getUid() {
        return uid;
    }

    public int getMystery() {
        return mystery;
    }

    public String getNickname() {
        return nickname;
    }

    public int getVideoverify() {
        return videoverify;
    }

    public int getSex() {
        return sex;
    }

    public int getWealthLevel() {
        return wealthLevel;
    }

    public int getCharmLevel() {
        return charmLevel;
    }

    public int getAge() {
        return age;
    }

    public String getAppface() {
        return appface;
    }
}
