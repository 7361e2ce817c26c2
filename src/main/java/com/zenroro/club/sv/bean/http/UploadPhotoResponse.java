package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class UploadPhotoResponse extends HttpBaseResponse {
    private UploadPhoto data;

    public UploadPhoto getData() {
        return data;
    }

    public static class UploadPhoto {
        private String key;

        public String getKey() {
            return key;
        }
    }
}
