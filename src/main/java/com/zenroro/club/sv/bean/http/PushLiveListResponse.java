package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class PushLiveListResponse extends HttpBaseResponse {
    private PushLiveList data;

    public PushLiveList getData() {
        return data;
    }

    public static class PushLiveList {
        private List<PushLive> list;

        public List<PushLive> getList() {
            return list;
        }
    }

    public static class PushLive {
        private String nickname;
        private String appface;

        public String getNickname() {
            return nickname;
        }

        public String getAppface() {
            return appface;
        }
    }
}
