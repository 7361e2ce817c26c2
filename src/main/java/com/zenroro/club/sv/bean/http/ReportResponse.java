package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class ReportResponse extends HttpBaseResponse {
    private Report data;

    public Report getData() {
        return data;
    }

    public static class Report {
        private List<ReportContent> list;

        public List<ReportContent> getList() {
            return list;
        }
    }

    public static class ReportContent {
        private boolean click;
        private int rid;
        private String name;

        public boolean isClick() {
            return click;
        }

        public void setClick(boolean click) {
            this.click = click;
        }

        public int getRid() {
            return rid;
        }

        public String getName() {
            return name;
        }
    }
}
