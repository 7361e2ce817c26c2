package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class SpeedFastChatResponse extends HttpBaseResponse {
    private SpeedFastChat data;

    public SpeedFastChat getData() {
        return data;
    }

    public static class SpeedFastChat {
        private String tips;
        private List<SpeedFast> list;

        public String getTips() {
            return tips;
        }

        public List<SpeedFast> getList() {
            return list;
        }
    }

    public static class SpeedFast {
        private String nickname;
        private float distance;
        private String location;
        private int beforesecond;
        private int uid;
        private String appface;

        public String getNickname() {
            return nickname;
        }

        public float getDistance() {
            return distance;
        }

        public String getLocation() {
            return location;
        }

        public int getBeforesecond() {
            return beforesecond;
        }

        public int getUid() {
            return uid;
        }

        public String getAppface() {
            return appface;
        }
    }
}
