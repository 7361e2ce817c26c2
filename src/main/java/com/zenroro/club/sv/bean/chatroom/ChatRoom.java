package com.zenroro.club.sv.bean.chatroom;

public class ChatRoom {
    private String chatRoomid;

    public String getChatRoomid() {
        return chatRoomid;
    }
}
