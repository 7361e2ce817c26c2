package com.zenroro.club.sv.room.bean;

import com.zenroro.club.sv.bean.HonorRoom;
import com.zenroro.club.sv.room.chat.MessageType;

import java.util.List;

/** One line of the room message list: what kind it is and who sent it. */
public class RoomMsgBean {
    private MessageType type;
    private String uid;
    private String nickname;
    private String nicknameColor;
    private String appface;
    private String msg;
    private int level;
    private int costlevel;
    private int rcostlevel;
    private int sex;
    private int mystery;
    private List<HonorRoom> honor;
    private HonorRoom room;
    private int giftId;
    private int winCoin;

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNicknameColor() {
        return nicknameColor;
    }

    public void setNicknameColor(String nicknameColor) {
        this.nicknameColor = nicknameColor;
    }

    public void setAppface(String appface) {
        this.appface = appface;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCostlevel() {
        return costlevel;
    }

    public void setCostlevel(int costlevel) {
        this.costlevel = costlevel;
    }

    public int getRcostlevel() {
        return rcostlevel;
    }

    public void setRcostlevel(int rcostlevel) {
        this.rcostlevel = rcostlevel;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getMystery() {
        return mystery;
    }

    public void setMystery(int mystery) {
        this.mystery = mystery;
    }

    public List<HonorRoom> getHonor() {
        return honor;
    }

    public void setHonor(List<HonorRoom> honor) {
        this.honor = honor;
    }

    public HonorRoom getRoom() {
        return room;
    }

    public void setRoom(HonorRoom room) {
        this.room = room;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getWinCoin() {
        return winCoin;
    }

    public void setWinCoin(int winCoin) {
        this.winCoin = winCoin;
    }
}
