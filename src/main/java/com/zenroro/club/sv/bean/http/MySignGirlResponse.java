package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class MySignGirlResponse extends HttpBaseResponse {
    private MySignGirl data;

    public MySignGirl getData() {
        return data;
    }

    public static class MySignGirl {
        private int state;
        private SignInfo signinfo;
        private int photo;
        private int status;
        private String award;
        private int realname;
        private int approve;
        private int qq;

        public int getState() {
            return state;
        }

        public SignInfo getSigninfo() {
            return signinfo;
        }

        public int getPhoto() {
            return photo;
        }

        public int getStatus() {
            return status;
        }

        public String getAward() {
            return award;
        }

        public int getRealname() {
            return realname;
        }

        public int getApprove() {
            return approve;
        }

        public int getQq() {
            return qq;
        }
    }

    public static class Tasks {
        private String content;
        private String id;
        private int get;
        private String tips;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getGet() {
            return get;
        }

        public void setGet(int get) {
            this.get = get;
        }

        public String getTips() {
            return tips;
        }
    }

    public static class targetDetailV2 {
        private List<Tasks> tasks;
        private String title;
        private String tips;

        public List<Tasks> getTasks() {
            return tasks;
        }

        public String getTitle() {
            return title;
        }

        public String getTips() {
            return tips;
        }
    }

    public static class SignInfo {
        private String tips_title;
        private String[] ps;
        private List<Target> target;

        public String getTips_title() {
            return tips_title;
        }

        public String[] getPs() {
            return ps;
        }

        public List<Target> getTarget() {
            return target;
        }
    }

    public static class Target {
        private String title;
        private List<targetDetailV2> detail_v2;

        public String getTitle() {
            return title;
        }

        public List<targetDetailV2> getDetail_v2() {
            return detail_v2;
        }
    }
}
