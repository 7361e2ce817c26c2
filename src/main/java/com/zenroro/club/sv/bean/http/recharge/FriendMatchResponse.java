package com.zenroro.club.sv.bean.http.recharge;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class FriendMatchResponse extends HttpBaseResponse {
    private FriendMatch data;

    public FriendMatch getData() {
        return data;
    }

    public static class FriendMatch {
        private List<myFriends> contacts;

        public List<myFriends> getContacts() {
            return contacts;
        }
    }

    public static class myFriends {
        private String uid;
        private String nickname;
        private String sign;
        private String appface;
        private int sex;
        private int age;
        private int level;
        private int beforeSecond;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getAppface() {
            return appface;
        }

        public int getSex() {
            return sex;
        }

        public int getAge() {
            return age;
        }

        public int getLevel() {
            return level;
        }

        public int getBeforeSecond() {
            return beforeSecond;
        }
    }
}
