package com.zenroro.club.sv.bean.http.chatroom;

import com.zenroro.club.sv.bean.RoomBox;
import com.zenroro.club.sv.bean.RoomHonor;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.room.bean.RichMessage;
import java.util.List;

public class ChatRoomSendGiftResponse extends HttpBaseResponse {
    private ChatRoomSendGiftData data;

    public ChatRoomSendGiftData getData() {
        return data;
    }

    public static class ChatRoomSendGiftData {
        private int rocketExpire;
        private int coin;
        private int gold;
        private int score;
        private int sort;
        private int historyBeanNum;
        private int winCoin;
        private String giftName;
        private String nickname;
        private String appface;
        private int level;
        private int costlevel;
        private int rcostlevel;
        private int sex;
        private int repeatNum;
        private int show;
        private RoomHonor honor;
        private int mystery;
        private List<RichMessage> richText;
        private RoomBox treasure;

        public int getRocketExpire() {
            return rocketExpire;
        }

        public int getCoin() {
            return coin;
        }

        public int getGold() {
            return gold;
        }

        public int getScore() {
            return score;
        }

        public int getSort() {
            return sort;
        }

        public int getHistoryBeanNum() {
            return historyBeanNum;
        }

        public int getWinCoin() {
            return winCoin;
        }

        public String getGiftName() {
            return giftName;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAppface() {
            return appface;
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

        public int getSex() {
            return sex;
        }

        public int getRepeatNum() {
            return repeatNum;
        }

        public int getShow() {
            return show;
        }

        public RoomHonor getHonor() {
            return honor;
        }

        public int getMystery() {
            return mystery;
        }

        public List<RichMessage> getRichText() {
            return richText;
        }

        public RoomBox getTreasure() {
            return treasure;
        }
    }
}
