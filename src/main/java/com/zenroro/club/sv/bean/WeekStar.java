package com.zenroro.club.sv.bean;

public class WeekStar {
    private String giftUrl;
    private String url;
    private String tuid;
    private String msg;

    public String getGiftUrl() {
        return giftUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getTuid() {
        return tuid;
    }

    public void setTuid(String tuid) {
        this.tuid = tuid;
    }

    public String getMsg() {
        return msg;
    }
}
