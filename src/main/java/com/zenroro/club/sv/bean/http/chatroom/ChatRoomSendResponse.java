package com.zenroro.club.sv.bean.http.chatroom;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

/** The answer to something sent in a room: data is the sender as the room shows them, and more. */
public class ChatRoomSendResponse<T extends ChatRoomSendBarrageResponse.ChatRoomSendBarrageData> extends HttpBaseResponse {
    private T data;

    public T getData() {
        return data;
    }
}
