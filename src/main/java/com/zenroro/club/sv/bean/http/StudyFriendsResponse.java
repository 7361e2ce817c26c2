package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.Friends;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class StudyFriendsResponse extends HttpBaseResponse {
    private StudyFriends data;

    public StudyFriends getData() {
        return data;
    }

    public static class StudyFriends {
        private List<Friends> list;

        public List<Friends> getList() {
            return list;
        }
    }
}
