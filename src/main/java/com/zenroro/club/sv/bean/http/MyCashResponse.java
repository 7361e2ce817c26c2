package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class MyCashResponse extends HttpBaseResponse {
    private MyCash data;

    public MyCash getData() {
        return data;
    }

    public static class MyCash {
        private String today;
        private String yesterday;
        private String month;

        public String getToday() {
            return today;
        }

        public String getYesterday() {
            return yesterday;
        }

        public String getMonth() {
            return month;
        }
    }
}
