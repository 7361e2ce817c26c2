package com.zenroro.club.sv.bean;

import com.netease.vcloud.video.effect.VideoEffect;

public class BeautyFilter {
    private int filterId;
    private String name;
    private int resId;
    private VideoEffect.FilterType imFilterType;

    public int getFilterId() {
        return filterId;
    }

    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public VideoEffect.FilterType getImFilterType() {
        return imFilterType;
    }

    public void setImFilterType(VideoEffect.FilterType imFilterType) {
        this.imFilterType = imFilterType;
    }
}
