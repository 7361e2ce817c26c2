package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class RoomShareResponse extends HttpBaseResponse {
    private RoomShare data;

    public RoomShare getData() {
        return data;
    }

    public static class RoomShare {
        private ShareCfg shareCfg;
        private String shareUrl;
        private String details;

        public ShareCfg getShareCfg() {
            return shareCfg;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public String getDetails() {
            return details;
        }
    }

    public static class ShareCfg {
        private String title;
        private String icon;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getContent() {
            return content;
        }
    }
}
