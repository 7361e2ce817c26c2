package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class MsgSystemOfficiResponse extends HttpBaseResponse {
    private MsgSystemData data;

    public MsgSystemData getData() {
        return data;
    }

    public static class MsgSystemData {
        private List<MsgSystem> list;

        public List<MsgSystem> getList() {
            return list;
        }
    }

    public static class MsgSystem {
        private int age;
        private int sex;
        private int level;
        private long timeline;
        private String content;
        private String uid;
        private String url;
        private int cat;
        private String title;
        private String image;
        private String tips;
        private String appface;
        private String nickname;

        public int getAge() {
            return age;
        }

        public int getSex() {
            return sex;
        }

        public int getLevel() {
            return level;
        }

        public long getTimeline() {
            return timeline;
        }

        public String getContent() {
            return content;
        }

        public String getUid() {
            return uid;
        }

        public String getUrl() {
            return url;
        }

        public int getCat() {
            return cat;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getTips() {
            return tips;
        }

        public String getAppface() {
            return appface;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
