package com.zenroro.club.sv.bean.http.login;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class LoginResponse extends HttpBaseResponse {
    private LoginData data;

    public LoginData getData() {
        return data;
    }

    public static class LoginData {
        private String token;
        private String netease_token;
        private int numid;
        private int sex;
        private String appface;
        private String nickname;
        private String type;
        private int uid;

        public String getToken() {
            return token;
        }

        public String getNetease_token() {
            return netease_token;
        }

        public int getNumid() {
            return numid;
        }

        public int getSex() {
            return sex;
        }

        public String getAppface() {
            return appface;
        }

        public String getNickname() {
            return nickname;
        }

        public String getType() {
            return type;
        }

        public int getUid() {
            return uid;
        }
    }
}
