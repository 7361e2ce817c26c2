package com.zenroro.club.sv.bean.http.chatroom;

import com.zenroro.club.sv.bean.RoomBox;
import com.zenroro.club.sv.room.bean.RichMessage;
import java.util.List;

public class ChatRoomSendGiftResponse extends ChatRoomSendResponse<ChatRoomSendGiftResponse.ChatRoomSendGiftData> {

    public static class ChatRoomSendGiftData extends ChatRoomSendBarrageResponse.ChatRoomSendBarrageData {
        private int rocketExpire;
        private int gold;
        private int score;
        private int sort;
        private int historyBeanNum;
        private int winCoin;
        private String giftName;
        private int repeatNum;
        private int show;
        private List<RichMessage> richText;
        private RoomBox treasure;

        public int getRocketExpire() {
            return rocketExpire;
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

        public int getRepeatNum() {
            return repeatNum;
        }

        public int getShow() {
            return show;
        }

        public List<RichMessage> getRichText() {
            return richText;
        }

        public RoomBox getTreasure() {
            return treasure;
        }
    }
}
