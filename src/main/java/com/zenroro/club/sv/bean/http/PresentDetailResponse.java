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
        private String title;
        private String num;
        private String time;

        public String getTitle() {
            return title;
        }

        public String getNum() {
            return num;
        }

        public String getTime() {
            return time;
        }
    }
}
