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
        private String name;
        private int num;
        private String timeline;

        public String getNickname() {
            return nickname;
        }

        public String getAppface() {
            return appface;
        }

        public String getName() {
            return name;
        }

        public int getNum() {
            return num;
        }

        public String getTimeline() {
            return timeline;
        }
    }
}
