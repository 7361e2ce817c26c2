package com.zenroro.club.sv.bean;

public class RoomBox {
    private int boxTime;
    private String hashSign;
    private int countDown;

    public int getBoxTime() {
        return boxTime;
    }

    public String getHashSign() {
        return hashSign;
    }

    public int getCountDown() {
        return countDown;
    }
}
