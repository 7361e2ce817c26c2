package com.zenroro.club.sv.bean;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class BannerBean extends HttpBaseResponse {
    private BannerData data;

    public BannerData getData() {
        return data;
    }

    public static class BannerData {
        private int finish;
        private List<Banner> home;
        private List<Banner> live;

        public int getFinish() {
            return finish;
        }

        public List<Banner> getHome() {
            return home;
        }

        public List<Banner> getLive() {
            return live;
        }
    }

    public static class Banner {
        private int ctype;
        private String title;
        private String imgUrl;
        private int type;
        private BannerRoomInfo roominfo;

        public int getCtype() {
            return ctype;
        }

        public String getTitle() {
            return title;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getType() {
            return type;
        }

        public BannerRoomInfo getRoominfo() {
            return roominfo;
        }
    }

    public static class BannerRoomInfo {
        private String url;
        private String tuid;

        public String getUrl() {
            return url;
        }

        public String getTuid() {
            return tuid;
        }
    }
}
