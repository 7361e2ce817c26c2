package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.List;

public class LiveRecordResponse extends HttpBaseResponse {
    private List<LiveRecordBean> data;

    public List<LiveRecordBean> getData() {
        return data;
    }

    public static class LiveRecordBean {
        private String title;
        private String livetime;
        private String hour;
        private int cash_num;
        private int gold_num;
        private int view_num;

        public String getTitle() {
            return title;
        }

        public String getLivetime() {
            return livetime;
        }

        public String getHour() {
            return hour;
        }

        public int getCash_num() {
            return cash_num;
        }

        public int getGold_num() {
            return gold_num;
        }

        public int getView_num() {
            return view_num;
        }
    }
}
