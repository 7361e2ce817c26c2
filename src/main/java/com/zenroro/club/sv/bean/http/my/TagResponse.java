package com.zenroro.club.sv.bean.http.my;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class TagResponse extends HttpBaseResponse {

    public static class Tags {
        private String name;
        private boolean click;

        public String getName() {
            return name;
        }

        public boolean isClick() {
            return click;
        }
    }
}
