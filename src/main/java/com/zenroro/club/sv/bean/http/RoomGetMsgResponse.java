package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.RoomBox;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.room.bean.RichMessage;
import java.util.List;

public class RoomGetMsgResponse extends HttpBaseResponse {
    private List<RoomGetMsg> data;

    public List<RoomGetMsg> getData() {
        return data;
    }

    public static class RoomGetMsg {
        private int custom;
        private RoomGetMsgExt ext;
        private String fuid;
        private String attach;
        private long msgid;

        public int getCustom() {
            return custom;
        }

        public RoomGetMsgExt getExt() {
            return ext;
        }

        public String getFuid() {
            return fuid;
        }

        public String getAttach() {
            return attach;
        }

        public long getMsgid() {
            return msgid;
        }
    }

    public static class RoomGetMsgExt {
        private String honor;
        private int type;
        private String nickname;
        private int sex;
        private int level;
        private int costlevel;
        private int rcostlevel;
        private int mystery;
        private int super_dan;
        private String uid;
        private int ctype;
        private String roomid;
        private List<RichMessage> richText;
        private String appface;
        private int giftId;
        private String data;
        private int giftNum;
        private int repeatNum;
        private int historyBeanNum;
        private int multiple;
        private int winCoin;
        private String giftName;
        private int show;
        private int score;
        private RoomBox treasure;
        private int rocketExpire;
        private int sort;
        private int realLike;

        public String getHonor() {
            return honor;
        }

        public int getType() {
            return type;
        }

        public String getNickname() {
            return nickname;
        }

        public int getSex() {
            return sex;
        }

        public int getLevel() {
            return level;
        }

        public int getCostlevel() {
            return costlevel;
        }

        public int getRcostlevel() {
            return rcostlevel;
        }

        public int getMystery() {
            return mystery;
        }

        public int getSuper_dan() {
            return super_dan;
        }

        public String getUid() {
            return uid;
        }

        public int getCtype() {
            return ctype;
        }

        public String getRoomid() {
            return roomid;
        }

        public List<RichMessage> getRichText() {
            return richText;
        }

        public String getAppface() {
            return appface;
        }

        public int getGiftId() {
            return giftId;
        }

        public String getData() {
            return data;
        }

        public int getGiftNum() {
            return giftNum;
        }

        public int getRepeatNum() {
            return repeatNum;
        }

        public int getHistoryBeanNum() {
            return historyBeanNum;
        }

        public int getMultiple() {
            return multiple;
        }

        public int getWinCoin() {
            return winCoin;
        }

        public String getGiftName() {
            return giftName;
        }

        public int getShow() {
            return show;
        }

        public int getScore() {
            return score;
        }

        public RoomBox getTreasure() {
            return treasure;
        }

        public int getRocketExpire() {
            return rocketExpire;
        }

        public int getSort() {
            return sort;
        }

        public int getRealLike() {
            return realLike;
        }
    }
}
