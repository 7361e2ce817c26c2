package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class PresentDetailResponse extends HttpBaseResponse {
    private PresentDetailData data;

    public PresentDetailData getData() {
        return data;
    }

    public static class PresentDetailData {
        private List<PresentDetail> list;

        public List<PresentDetail> getList() {
            return list;
        }
    }

    public static class PresentDetail {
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
