package com.zenroro.club.sv.bean;

import java.util.List;

public class VideoPaMasterLeave {
    private List<String> uids;

    public List<String> getUids() {
        return uids;
    }
}
