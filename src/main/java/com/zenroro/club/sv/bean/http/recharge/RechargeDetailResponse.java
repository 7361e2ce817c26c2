package com.zenroro.club.sv.bean.http.recharge;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class RechargeDetailResponse extends HttpBaseResponse {
    private RechargeDetailData data;

    public RechargeDetailData getData() {
        return data;
    }

    public static class RechargeDetailData {
        private List<RechargeDetail> list;

        public List<RechargeDetail> getList() {
            return list;
        }
    }

    public static class RechargeDetail {
        private String msg;
        private String timeline;
        private String coin;

        public String getMsg() {
            return msg;
        }

        public String getTimeline() {
            return timeline;
        }

        public String getCoin() {
            return coin;
        }
    }
}
