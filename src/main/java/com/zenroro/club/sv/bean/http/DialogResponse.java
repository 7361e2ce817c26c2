package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class DialogResponse extends HttpBaseResponse {
    private int[] data;

    public int[] getData() {
        return data;
    }
}
