package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class TaskMyResponse extends HttpBaseResponse {
    private int data;

    public int getData() {
        return data;
    }
}
