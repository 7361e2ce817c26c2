package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class RecordDetailsResponse extends HttpBaseResponse {
    private List<RecordDetails> data;

    public List<RecordDetails> getData() {
        return data;
    }

    public static class RecordDetails {
        private String msg;
        private String timeline;
        private String coin;
        private int coin_type;
        private String ymd;
        private int gold;
        private int bean;

        public String getMsg() {
            return msg;
        }

        public String getTimeline() {
            return timeline;
        }

        public String getCoin() {
            return coin;
        }

        public int getCoin_type() {
            return coin_type;
        }

        public String getYmd() {
            return ymd;
        }

        public int getGold() {
            return gold;
        }

        public int getBean() {
            return bean;
        }
    }
}
