package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.io.Serializable;

public class VideoPaGetResponse extends HttpBaseResponse {
    private VideoPaGet data;

    public VideoPaGet getData() {
        return data;
    }

    public static class VideoPaGet implements Serializable {
        private int isClose;
        private String close_reason;
        private String layer_tips;
        private String layer_img;
        private String roomid;
        private String rtmp;
        private int free_event;
        private String free_event_url;

        public int getIsClose() {
            return isClose;
        }

        public String getClose_reason() {
            return close_reason;
        }

        public String getLayer_tips() {
            return layer_tips;
        }

        public String getLayer_img() {
            return layer_img;
        }

        public String getRoomid() {
            return roomid;
        }

        public String getRtmp() {
            return rtmp;
        }

        public int getFree_event() {
            return free_event;
        }

        public String getFree_event_url() {
            return free_event_url;
        }
    }
}
