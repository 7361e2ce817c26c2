package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class SearchResultResponse extends HttpBaseResponse {
    private Search data;

    public Search getData() {
        return data;
    }

    public static class Search {
        private String nickname;
        private int sex;
        private int level;
        private int isLive;
        private int uid;
        private String appface;

        public String getNickname() {
            return nickname;
        }

        public int getSex() {
            return sex;
        }

        public int getLevel() {
            return level;
        }

        public int getIsLive() {
            return isLive;
        }

        public int getUid() {
            return uid;
        }

        public String getAppface() {
            return appface;
        }
    }
}
