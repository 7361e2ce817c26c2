package com.zenroro.club.sv.msg.chat.bean;

/** One answer offered by a truth, dare or fee question. */
public class KnockAnswer {
    private int id;
    private String text;

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
