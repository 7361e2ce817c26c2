package com.zenroro.club.sv.bean.http.chatroom;

import com.zenroro.club.sv.bean.Event;
import com.zenroro.club.sv.bean.RoomBox;
import com.zenroro.club.sv.bean.RoomHonor;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class ChatRoomUserInfoResponse extends HttpBaseResponse {
    private ChatRoomUserInfo data;

    public ChatRoomUserInfo getData() {
        return data;
    }

    public static class ChatRoomUserInfo {
        private int likeFlag;
        private int broadcast_err;
        private int sex;
        private int level;
        private String appface;
        private String nickname;
        private int score;
        private String levelBgColor;
        private EffectRank effectRank;
        private RoomHonor honor;
        private int car;
        private int effect;
        private String royal_msg;
        private int sort;
        private String room_numid;
        private int historyBeanNum;
        private int follow;
        private List<Event> event;
        private StreamInfo streamInfo;
        private List<String> admins;
        private List<RoomBox> treasure;
        private String dayGirlGod;
        private int firstPay;
        private int rocketExpire;
        private String uid;
        private int roomid;
        private int numid;
        private String masterIcon;
        private String masterName;
        private String roomname;
        private String chatRoomid;
        private String pushStream;
        private String roombg;
        private String pushMsg;

        public int getLikeFlag() {
            return likeFlag;
        }

        public int getBroadcast_err() {
            return broadcast_err;
        }

        public int getSex() {
            return sex;
        }

        public int getLevel() {
            return level;
        }

        public String getAppface() {
            return appface;
        }

        public String getNickname() {
            return nickname;
        }

        public int getScore() {
            return score;
        }

        public String getLevelBgColor() {
            return levelBgColor;
        }

        public EffectRank getEffectRank() {
            return effectRank;
        }

        public RoomHonor getHonor() {
            return honor;
        }

        public int getCar() {
            return car;
        }

        public int getEffect() {
            return effect;
        }

        public String getRoyal_msg() {
            return royal_msg;
        }

        public int getSort() {
            return sort;
        }

        public String getRoom_numid() {
            return room_numid;
        }

        public int getHistoryBeanNum() {
            return historyBeanNum;
        }

        public int getFollow() {
            return follow;
        }

        public List<Event> getEvent() {
            return event;
        }

        public StreamInfo getStreamInfo() {
            return streamInfo;
        }

        public List<String> getAdmins() {
            return admins;
        }

        public List<RoomBox> getTreasure() {
            return treasure;
        }

        public String getDayGirlGod() {
            return dayGirlGod;
        }

        public int getFirstPay() {
            return firstPay;
        }

        public int getRocketExpire() {
            return rocketExpire;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public int getRoomid() {
            return roomid;
        }

        public int getNumid() {
            return numid;
        }

        public String getMasterIcon() {
            return masterIcon;
        }

        public String getMasterName() {
            return masterName;
        }

        public String getRoomname() {
            return roomname;
        }

        public String getChatRoomid() {
            return chatRoomid;
        }

        public String getPushStream() {
            return pushStream;
        }

        public String getRoombg() {
            return roombg;
        }

        public String getPushMsg() {
            return pushMsg;
        }
    }

    public static class EffectRank {
        private int rank;
        private String tips;
        private int bgType;

        public int getRank() {
            return rank;
        }

        public String getTips() {
            return tips;
        }

        public int getBgType() {
            return bgType;
        }
    }

    public static class StreamInfo {
        private int status;
        private String content;

        public int getStatus() {
            return status;
        }

        public String getContent() {
            return content;
        }
    }
}
