package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class CheckUpdateResponse extends HttpBaseResponse {
    private CheckUpdate data;

    public CheckUpdate getData() {
        return data;
    }

    public static class CheckUpdate {
        private String updateUrl;
        private int islive;
        private int layer;
        private int updateType;
        private String newestVersion;
        private String updateMessage;

        public String getUpdateUrl() {
            return updateUrl;
        }

        public int getIslive() {
            return islive;
        }

        public int getLayer() {
            return layer;
        }

        public int getUpdateType() {
            return updateType;
        }

        public String getNewestVersion() {
            return newestVersion;
        }

        public String getUpdateMessage() {
            return updateMessage;
        }
    }
}
