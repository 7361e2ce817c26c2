package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class GetAuthInfoResponse extends HttpBaseResponse {
    private AuthInfo data;

    public AuthInfo getData() {
        return data;
    }

    public static class AuthInfo {
        private int state;
        private String demo_img_url;
        private String demo_video_url;
        private String deny_reason;
        private String img_url;
        private String video_url;

        public int getState() {
            return state;
        }

        public String getDemo_img_url() {
            return demo_img_url;
        }

        public String getDemo_video_url() {
            return demo_video_url;
        }

        public String getDeny_reason() {
            return deny_reason;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getVideo_url() {
            return video_url;
        }
    }
}
