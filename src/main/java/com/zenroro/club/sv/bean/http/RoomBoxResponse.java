package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.RoomHonor;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class RoomBoxResponse extends HttpBaseResponse {
    private RoomBoxData data;

    public RoomBoxData getData() {
        return data;
    }

    public static class RoomBoxData {
        private int level;
        private int costlevel;
        private int rcostlevel;
        private int sex;
        private String msg;
        private RoomHonor honor;
        private int mystery;
        private int coin;
        private String nickname;
        private String appface;

        public int getLevel() {
            return level;
        }

        public int getCostlevel() {
            return costlevel;
        }

        public int getRcostlevel() {
            return rcostlevel;
        }

        public int getSex() {
            return sex;
        }

        public String getMsg() {
            return msg;
        }

        public RoomHonor getHonor() {
            return honor;
        }

        public int getMystery() {
            return mystery;
        }

        public int getCoin() {
            return coin;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAppface() {
            return appface;
        }
    }
}
