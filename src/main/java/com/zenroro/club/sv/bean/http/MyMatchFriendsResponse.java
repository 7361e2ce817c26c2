package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class MyMatchFriendsResponse extends HttpBaseResponse {
    private MyMatchFriends data;

    public MyMatchFriends getData() {
        return data;
    }

    public static class MyMatchFriends {
        private int[] list;
        private String md5;

        public int[] getList() {
            return list;
        }

        public String getMd5() {
            return md5;
        }
    }
}
