package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class FeeGetResponse extends HttpBaseResponse {
    private FeeData data;

    public FeeData getData() {
        return data;
    }

    public static class FeeData {
        private int next_page;
        private List<FeeBean> list;

        public int getNext_page() {
            return next_page;
        }

        public List<FeeBean> getList() {
            return list;
        }
    }

    public static class FeeBean {
        private String nickname;
        private String appface;
        private String title;
        private int coin;
        private String time;

        public String getNickname() {
            return nickname;
        }

        public String getAppface() {
            return appface;
        }

        public String getTitle() {
            return title;
        }

        public int getCoin() {
            return coin;
        }

        public String getTime() {
            return time;
        }
    }
}
