package com.netease.nim.uikit.bean;

import java.io.Serializable;

/**
 * The "to" part of /social/im/chat_room data: the peer of the chat.
 */
public class To implements Serializable {
    private int uid;
    private String nickname;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public String toString() {
        return "To{uid=" + uid + ", nickname=" + nickname + '}';
    }
}
