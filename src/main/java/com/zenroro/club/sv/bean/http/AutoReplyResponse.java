package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class AutoReplyResponse extends HttpBaseResponse {
    private List<AutoReply> data;

    public List<AutoReply> getData() {
        return data;
    }

    public static class AutoReply {
        private int type;
        private String msg;
        private int duration;
        private int state;
        private int id;

        public int getType() {
            return type;
        }

        public String getMsg() {
            return msg;
        }

        public int getDuration() {
            return duration;
        }

        public int getState() {
            return state;
        }

        public int getId() {
            return id;
        }
    }
}
