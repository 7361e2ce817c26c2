package com.zenroro.club.sv.bean.http.chatroom;

import com.zenroro.club.sv.bean.RoomHonor;

public class ChatRoomSendBarrageResponse extends ChatRoomSendResponse<ChatRoomSendBarrageResponse.ChatRoomSendBarrageData> {

    /** The sender as the room shows them and their coin; the like, gift and box answers add to it. */
    public static class ChatRoomSendBarrageData {
        private String nickname;
        private String appface;
        private int level;
        private int costlevel;
        private int rcostlevel;
        private int sex;
        private RoomHonor honor;
        private int mystery;
        private int coin;
        private int super_dan;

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

        public RoomHonor getHonor() {
            return honor;
        }

        public int getMystery() {
            return mystery;
        }

        public int getCoin() {
            return coin;
        }

        public int getSuper_dan() {
            return super_dan;
        }
    }
}
