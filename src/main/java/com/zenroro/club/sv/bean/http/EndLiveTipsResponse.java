package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class EndLiveTipsResponse extends HttpBaseResponse {
    private EndLiveTips data;

    public EndLiveTips getData() {
        return data;
    }

    public static class EndLiveTips {
        private String live_time;
        private int cash_num;
        private int gold_num;
        private int fans_num;
        private int view_num;

        public String getLive_time() {
            return live_time;
        }

        public int getCash_num() {
            return cash_num;
        }

        public int getGold_num() {
            return gold_num;
        }

        public int getFans_num() {
            return fans_num;
        }

        public int getView_num() {
            return view_num;
        }
    }
}
