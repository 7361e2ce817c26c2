/*
 * Plain data holder for a user in a room, whose identity rests only on uid: two instances are
 * equal when both uids are non-null and equal, and hashCode is derived from uid parsed as an
 * integer.
 */
package com.zenroro.club.sv.room.bean;

public class RoomUserInfo {
    private String uid;
    private int score;
    private String nickname;
    private String appface;
    private int mystery;
    private int sort;

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getMystery() {
        return mystery;
    }

    public void setMystery(int mystery) {
        this.mystery = mystery;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAppface() {
        return appface;
    }

    public void setAppface(String appface) {
        this.appface = appface;
    }

    @Override
    public String toString() {
        return "RoomUserInfo{" +
                "uid='" + uid + '\'' +
                ", score=" + score +
                ", nickname='" + nickname + '\'' +
                ", appface='" + appface + '\'' +
                '}';
    }

    /**
     * A null uid on either side makes the objects unequal unless they are the same reference, so
     * two users without uids never match each other.
     */
    @Override
    public boolean equals(Object obj) {
        boolean r = false;
        if(this == obj){
            r = true;
        }else if(obj instanceof RoomUserInfo){
            RoomUserInfo RoomUserInfo = (RoomUserInfo) obj;
            if(uid != null && RoomUserInfo.getUid() != null) {
                r = uid.equals(RoomUserInfo.getUid());
            }
        }

        return r;
    }

    @Override
    public int hashCode() {
        int result = 1;
        if(uid != null){
            // uid must be a decimal integer string here, since Integer.valueOf throws
            // NumberFormatException otherwise; for uid "12" the hash is 31 * 12 = 372, and a null
            // uid gives 31.
            result = Integer.valueOf(uid);
        }

        return 31 * result;
    }
}
