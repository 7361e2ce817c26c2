package com.zenroro.club.sv.bean.http.my;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class UserPhotoResponse extends HttpBaseResponse {
    private List<UserPhoto> data;

    public List<UserPhoto> getData() {
        return data;
    }

    public static class UserPhoto {
        private int pid;
        private String img_url;
        private String key;

        public void setPid(int pid) {
            this.pid = pid;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getKey() {
            return key;
        }
    }
}
