package com.zenroro.club.sv.bean;

import java.io.Serializable;

public class HonorRoom implements Serializable {
    private int width;
    private String hid;
    private String title;

    public int getWidth() {
        return width;
    }

    public String getHid() {
        return hid;
    }

    public String getTitle() {
        return title;
    }
}
