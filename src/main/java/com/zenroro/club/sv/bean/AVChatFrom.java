package com.zenroro.club.sv.bean;

public class AVChatFrom {
    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
