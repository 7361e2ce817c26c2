package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class TaskResponse extends HttpBaseResponse {
    private TaskData data;

    public TaskData getData() {
        return data;
    }

    public static class TaskData {
        private TaskCat cat1;
        private TaskCat cat2;
        private TaskCat cat3;

        public TaskCat getCat1() {
            return cat1;
        }

        public TaskCat getCat2() {
            return cat2;
        }

        public TaskCat getCat3() {
            return cat3;
        }
    }

    public static class TaskInfo {
        private String content;
        private int award;
        private String tips;
        private int status;
        private String uri;
        private int taskid;

        public String getContent() {
            return content;
        }

        public int getAward() {
            return award;
        }

        public String getTips() {
            return tips;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getUri() {
            return uri;
        }

        public int getTaskid() {
            return taskid;
        }
    }

    public static class TaskCat {
        private int count;
        private List<TaskInfo> list;

        public int getCount() {
            return count;
        }

        public List<TaskInfo> getList() {
            return list;
        }
    }
}
