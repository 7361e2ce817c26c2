package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.LiveManageBean;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class LiveChatResponse extends HttpBaseResponse {
    private LiveChat data;

    public LiveChat getData() {
        return data;
    }

    public static class LiveChat {
        private List<LiveManageBean> list;

        public List<LiveManageBean> getList() {
            return list;
        }
    }
}
