package com.zenroro.club.sv.bean;

import java.io.Serializable;
import java.util.List;

public class RoomHonor implements Serializable {
    private HonorRoom room;
    private String color;
    private List<HonorRoom> u;
    private HonorRoom tag;

    public HonorRoom getRoom() {
        return room;
    }

    public String getColor() {
        return color;
    }

    public List<HonorRoom> getU() {
        return u;
    }

    public HonorRoom getTag() {
        return tag;
    }
}
