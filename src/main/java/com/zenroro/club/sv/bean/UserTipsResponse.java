package com.zenroro.club.sv.bean;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class UserTipsResponse extends HttpBaseResponse {
    private UserTipsData data;

    public UserTipsData getData() {
        return data;
    }

    public static class UserTipsData {
        private int is_admin;
        private UserTipsInfo userinfo;

        public int getIs_admin() {
            return is_admin;
        }

        public UserTipsInfo getUserinfo() {
            return userinfo;
        }
    }

    public static class UserTipsInfo {
        private int is_admin;
        private int is_block;
        private int mystery;
        private String nickname;
        private String appface;
        private RoomHonor honor;
        private int follow;
        private int age;
        private int isVerfy;
        private int numid;
        private int sex;
        private int level;

        public int getIs_admin() {
            return is_admin;
        }

        public int getIs_block() {
            return is_block;
        }

        public int getMystery() {
            return mystery;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAppface() {
            return appface;
        }

        public RoomHonor getHonor() {
            return honor;
        }

        public int getFollow() {
            return follow;
        }

        public int getAge() {
            return age;
        }

        public int getIsVerfy() {
            return isVerfy;
        }

        public int getNumid() {
            return numid;
        }

        public int getSex() {
            return sex;
        }

        public int getLevel() {
            return level;
        }
    }
}
