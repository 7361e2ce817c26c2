package com.zenroro.club.sv.bean.http.my;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class IndustryResponse extends HttpBaseResponse {
    private List<Industry> data;

    public List<Industry> getData() {
        return data;
    }

    public static class Industry {
        private int id;
        private String query;

        public int getId() {
            return id;
        }

        public String getQuery() {
            return query;
        }
    }
}
