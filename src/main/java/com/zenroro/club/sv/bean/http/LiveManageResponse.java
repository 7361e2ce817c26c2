package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.LiveManageBean;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class LiveManageResponse extends HttpBaseResponse {
    private LiveManage data;

    public LiveManage getData() {
        return data;
    }

    public static class LiveManage {
        private List<LiveManageBean> list;
        private int used;
        private int max;

        public List<LiveManageBean> getList() {
            return list;
        }

        public int getUsed() {
            return used;
        }

        public int getMax() {
            return max;
        }
    }
}
