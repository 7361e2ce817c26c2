package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class VideoPaRecommendResponse extends HttpBaseResponse {
    private List<VideoPaRecommend> data;

    public List<VideoPaRecommend> getData() {
        return data;
    }

    public static class VideoPaRecommend {
        private String playurl;
        private String location;
        private int price;
        private int free;
        private String nickname;
        private String appface;
        private int age;
        private String uid;

        public String getPlayurl() {
            return playurl;
        }

        public String getLocation() {
            return location;
        }

        public int getPrice() {
            return price;
        }

        public int getFree() {
            return free;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAppface() {
            return appface;
        }

        public int getAge() {
            return age;
        }

        public String getUid() {
            return uid;
        }
    }
}
