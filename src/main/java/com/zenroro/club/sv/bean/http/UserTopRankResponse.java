package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.UserInfo;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class UserTopRankResponse extends HttpBaseResponse {
    private UserTopRank data;

    public UserTopRank getData() {
        return data;
    }

    public static class UserTopRank {
        private List<UserInfo> weekList;

        public List<UserInfo> getWeekList() {
            return weekList;
        }
    }
}
