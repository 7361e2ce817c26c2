package com.zenroro.club.sv.bean;

public class _Price {
    private int coin;
    private int bean;

    public int getCoin() {
        return coin;
    }

    public int getBean() {
        return bean;
    }
}
