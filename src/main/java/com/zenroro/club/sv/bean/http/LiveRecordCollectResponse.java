package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class LiveRecordCollectResponse extends HttpBaseResponse {
    private List<LiveRecordCollectData> data;

    public List<LiveRecordCollectData> getData() {
        return data;
    }

    public static class LiveRecordCollectData {
        private String period;
        private String hour;
        private String cash_num;
        private boolean openTag;
        private List<LiveRecordCollectBean> list;

        public String getPeriod() {
            return period;
        }

        public String getHour() {
            return hour;
        }

        public String getCash_num() {
            return cash_num;
        }

        public boolean isOpenTag() {
            return openTag;
        }

        public void setOpenTag(boolean openTag) {
            this.openTag = openTag;
        }

        public List<LiveRecordCollectBean> getList() {
            return list;
        }
    }

    public static class LiveRecordCollectBean {
        private String livetime;
        private String hour;
        private String cash_num;

        public String getLivetime() {
            return livetime;
        }

        public String getHour() {
            return hour;
        }

        public String getCash_num() {
            return cash_num;
        }
    }
}
