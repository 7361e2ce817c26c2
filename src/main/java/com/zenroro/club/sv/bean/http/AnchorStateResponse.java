package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class AnchorStateResponse extends HttpBaseResponse {
    private AnchorState data;

    public AnchorState getData() {
        return data;
    }

    public static class AnchorState {
        private String rtmp;

        public String getRtmp() {
            return rtmp;
        }
    }
}
