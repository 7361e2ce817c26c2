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
        private String title;
        private String money;
        private String time;

        public String getTitle() {
            return title;
        }

        public String getMoney() {
            return money;
        }

        public String getTime() {
            return time;
        }
    }
}
