package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.room.bean.RoomUserInfo;
import java.util.List;

public class RoomOnlineListResponse extends HttpBaseResponse {
    private RoomOnlineInfo data;

    public RoomOnlineInfo getData() {
        return data;
    }

    public static class RoomOnlineInfo {
        private List<RoomUserInfo> tops;
        private int online;

        public List<RoomUserInfo> getTops() {
            return tops;
        }

        public int getOnline() {
            return online;
        }
    }
}
