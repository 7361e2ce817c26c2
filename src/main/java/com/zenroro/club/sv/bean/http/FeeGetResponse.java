package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class FeeGetResponse extends HttpBaseResponse {
    private FeeData data;

    public FeeData getData() {
        return data;
    }

    public static class FeeData {
        private int next_page;
        private List<FeeBean> list;

        public int getNext_page() {
            return next_page;
        }

        public List<FeeBean> getList() {
            return list;
        }
    }

    public static class FeeBean {
        private String question_id;
        private String answer_id;
        private String timeline;

        public String getQuestion_id() {
            return question_id;
        }

        public String getAnswer_id() {
            return answer_id;
        }

        public String getTimeline() {
            return timeline;
        }
    }
}
