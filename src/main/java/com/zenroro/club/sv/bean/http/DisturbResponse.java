package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class DisturbResponse extends HttpBaseResponse {
    private Disturb data;

    public Disturb getData() {
        return data;
    }

    public static class Disturb {
        private int[] list;

        public int[] getList() {
            return list;
        }
    }
}
