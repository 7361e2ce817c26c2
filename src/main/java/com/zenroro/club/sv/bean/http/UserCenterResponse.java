package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class UserCenterResponse extends HttpBaseResponse {
    private UserCenter data;

    public UserCenter getData() {
        return data;
    }

    public static class UserCenter {
        private String key;

        public String getKey() {
            return key;
        }
    }
}
