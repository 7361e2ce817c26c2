package com.zenroro.club.sv.bean.http.my;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.List;

public class TagResponse extends HttpBaseResponse {
    private List<Tags> data;

    public List<Tags> getData() {
        return data;
    }

    public static class Tags {
        private String id;
        private String name;
        private boolean click;

        public String getId() {
            return id;
        }

        public void setClick(boolean click) {
            this.click = click;
        }

        public String getName() {
            return name;
        }

        public boolean isClick() {
            return click;
        }
    }
}
