package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class MyGiftResponse extends HttpBaseResponse {
    private List<MyGift> data;

    public List<MyGift> getData() {
        return data;
    }

    public static class MyGift {
        private String nickname;
        private String appface;
        private String gift_name;
        private int num;
        private String time;

        public String getNickname() {
            return nickname;
        }

        public String getAppface() {
            return appface;
        }

        public String getGift_name() {
            return gift_name;
        }

        public int getNum() {
            return num;
        }

        public String getTime() {
            return time;
        }
    }
}
