package com.zenroro.club.sv.bean;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class CouponBean extends HttpBaseResponse {
    private Coupon data;

    public Coupon getData() {
        return data;
    }

    public static class Coupon {
        private int my_value;
        private String my_appface;
        private int my_rank;
        private List<CouponClass> rank;
        private int show_score;

        public int getMy_value() {
            return my_value;
        }

        public String getMy_appface() {
            return my_appface;
        }

        public int getMy_rank() {
            return my_rank;
        }

        public List<CouponClass> getRank() {
            return rank;
        }

        public int getShow_score() {
            return show_score;
        }
    }

    public static class CouponClass {
        private int ismystery;
        private int value;
        private RoomHonor honor;
        private String nickname;
        private int level;
        private int isLive;
        private int uid;
        private int numid;
        private String appface;
        private int sex;
        private int age;
        private int mystery;
        private int socre;

        public int getIsmystery() {
            return ismystery;
        }

        public int getValue() {
            return value;
        }

        public RoomHonor getHonor() {
            return honor;
        }

        public String getNickname() {
            return nickname;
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

        public int getNumid() {
            return numid;
        }

        public String getAppface() {
            return appface;
        }

        public int getSex() {
            return sex;
        }

        public int getAge() {
            return age;
        }

        public int getMystery() {
            return mystery;
        }

        public int getSocre() {
            return socre;
        }
    }
}
