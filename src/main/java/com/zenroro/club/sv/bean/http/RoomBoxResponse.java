package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.http.chatroom.ChatRoomSendBarrageResponse;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class RoomBoxResponse extends HttpBaseResponse {
    private RoomBoxData data;

    public RoomBoxData getData() {
        return data;
    }

    /** The opener as the room shows them; coin is what the box gave, msg the line the room shows. */
    public static class RoomBoxData extends ChatRoomSendBarrageResponse.ChatRoomSendBarrageData {
        private String msg;

        public String getMsg() {
            return msg;
        }
    }
}
