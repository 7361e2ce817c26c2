package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class TaskGetAllResponse extends HttpBaseResponse {
    private TaskGetAll data;

    public TaskGetAll getData() {
        return data;
    }

    public static class TaskGetAll {
        private TaskTips invite;
        private TaskTips make;
        private TaskTips wallet;
        private TaskTips autosayhi;
        private TaskTips week_top1;
        private TaskTips task;

        public TaskTips getInvite() {
            return invite;
        }

        public TaskTips getMake() {
            return make;
        }

        public TaskTips getWallet() {
            return wallet;
        }

        public TaskTips getAutosayhi() {
            return autosayhi;
        }

        public TaskTips getWeek_top1() {
            return week_top1;
        }

        public TaskTips getTask() {
            return task;
        }
    }

    public static class TaskTips {
        private int type;
        private String msg;

        public int getType() {
            return type;
        }

        public String getMsg() {
            return msg;
        }
    }
}
