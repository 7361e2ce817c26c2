package com.zenroro.club.sv.bean;

public class UpgradeGirlFunction {
    private String content;
    private String tips;
    private String url;

    public String getContent() {
        return content;
    }

    public String getTips() {
        return tips;
    }

    public String getUrl() {
        return url;
    }
}
