package com.zenroro.club.sv.bean.http.chatroom;

public class ChatRoomSendLikeResponse extends ChatRoomSendResponse<ChatRoomSendLikeResponse.ChatRoomSendLikeData> {

    public static class ChatRoomSendLikeData extends ChatRoomSendBarrageResponse.ChatRoomSendBarrageData {
        private int realLike;

        public int getRealLike() {
            return realLike;
        }
    }
}
