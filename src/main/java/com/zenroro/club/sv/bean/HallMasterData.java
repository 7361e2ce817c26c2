package com.zenroro.club.sv.bean;

import java.io.Serializable;

public class HallMasterData implements Serializable {
    private int numid;
    private int roomid;
    private String appface;
    private String nickname;
    private String roombg;
    private String chatRoomid;
    private String pull_stream;
    private String roomname;
    private String region;
    private int view_num;
    private int charmLevel;
    private int isonline;
    private String rocketRoomid;
    private int is_common;
    private RoomHonor honor;

    public int getNumid() {
        return numid;
    }

    public void setNumid(int numid) {
        this.numid = numid;
    }

    public int getRoomid() {
        return roomid;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    public String getAppface() {
        return appface;
    }

    public void setAppface(String appface) {
        this.appface = appface;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRoombg() {
        return roombg;
    }

    public void setRoombg(String roombg) {
        this.roombg = roombg;
    }

    public String getChatRoomid() {
        return chatRoomid;
    }

    public void setChatRoomid(String chatRoomid) {
        this.chatRoomid = chatRoomid;
    }

    public String getPull_stream() {
        return pull_stream;
    }

    public void setPull_stream(String pull_stream) {
        this.pull_stream = pull_stream;
    }

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    public String getRegion() {
        return region;
    }

    public int getView_num() {
        return view_num;
    }

    public int getCharmLevel() {
        return charmLevel;
    }

    public int getIsonline() {
        return isonline;
    }

    public String getRocketRoomid() {
        return rocketRoomid;
    }

    public int getIs_common() {
        return is_common;
    }

    public RoomHonor getHonor() {
        return honor;
    }
}
