package com.zenroro.club.sv.bean;

public class Friends {
    private String uid;
    private String nickname;
    private String appface;
    private int age;
    private int sex;
    private int sweetLevel;
    private int nextSweetLevel;
    private int differ;
    private int consume;
    private int viewType;
    private RoomHonor honor;
    private int wealthLevel;
    private int charmLevel;
    private int beforeSecond;
    private int invisible;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAppface() {
        return appface;
    }

    public int getAge() {
        return age;
    }

    public int getSex() {
        return sex;
    }

    public int getSweetLevel() {
        return sweetLevel;
    }

    public int getNextSweetLevel() {
        return nextSweetLevel;
    }

    public int getDiffer() {
        return differ;
    }

    public int getConsume() {
        return consume;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public RoomHonor getHonor() {
        return honor;
    }

    public int getWealthLevel() {
        return wealthLevel;
    }

    public int getCharmLevel() {
        return charmLevel;
    }

    public int getBeforeSecond() {
        return beforeSecond;
    }

    public int getInvisible() {
        return invisible;
    }
}
