package com.zenroro.club.sv.bean.http.like;

import com.zenroro.club.sv.bean.RoomHonor;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class ToUserRoomInfoResponse extends HttpBaseResponse {
    private TouserRoom data;

    public TouserRoom getData() {
        return data;
    }

    public static class TouserRoom {
        private int isVerfy;
        private String nickname;
        private int numid;
        private int nickname_only;
        private RoomHonor honor;
        private String birthday;
        private String starname;
        private int sex;
        private int wealthLevel;
        private int charmLevel;
        private int age;
        private String intro;
        private Trade trade;
        private List<Answer> answer;
        private tableTag[] tag;
        private String verfy_video;
        private String appface;
        private int uid;
        private int isFollow;
        private String pullStream;
        private String chatRoomid;
        private int myVerfy;
        private String myZhima;
        private List<photos> photo;
        private float distance;
        private String location;
        private int beforeSecond;
        private int invisible;
        private String facescore;
        private String paylevel;
        private String trait;
        private String skill;
        private int isLive;
        private String qq;
        private String wechat;
        private String shareUrl;
        private String bindphone;
        private int isMaster;
        private int friendCount;
        private int followCount;
        private int fansCount;
        private int coin;
        private int gold;
        private int bean;
        private String original_name;
        private String remark_name;
        private String zhima;

        public int getIsVerfy() {
            return isVerfy;
        }

        public String getNickname() {
            return nickname;
        }

        public int getNumid() {
            return numid;
        }

        public int getNickname_only() {
            return nickname_only;
        }

        public RoomHonor getHonor() {
            return honor;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getStarname() {
            return starname;
        }

        public int getSex() {
            return sex;
        }

        public int getWealthLevel() {
            return wealthLevel;
        }

        public int getCharmLevel() {
            return charmLevel;
        }

        public int getAge() {
            return age;
        }

        public String getIntro() {
            return intro;
        }

        public Trade getTrade() {
            return trade;
        }

        public List<Answer> getAnswer() {
            return answer;
        }

        public tableTag[] getTag() {
            return tag;
        }

        public String getVerfy_video() {
            return verfy_video;
        }

        public String getAppface() {
            return appface;
        }

        public int getUid() {
            return uid;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        public String getPullStream() {
            return pullStream;
        }

        public String getChatRoomid() {
            return chatRoomid;
        }

        public int getMyVerfy() {
            return myVerfy;
        }

        public String getMyZhima() {
            return myZhima;
        }

        public List<photos> getPhoto() {
            return photo;
        }

        public float getDistance() {
            return distance;
        }

        public String getLocation() {
            return location;
        }

        public int getBeforeSecond() {
            return beforeSecond;
        }

        public int getInvisible() {
            return invisible;
        }

        public String getFacescore() {
            return facescore;
        }

        public String getPaylevel() {
            return paylevel;
        }

        public String getTrait() {
            return trait;
        }

        public String getSkill() {
            return skill;
        }

        public int getIsLive() {
            return isLive;
        }

        public String getQq() {
            return qq;
        }

        public String getWechat() {
            return wechat;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public String getBindphone() {
            return bindphone;
        }

        public int getIsMaster() {
            return isMaster;
        }

        public int getFriendCount() {
            return friendCount;
        }

        public int getFollowCount() {
            return followCount;
        }

        public int getFansCount() {
            return fansCount;
        }

        public int getCoin() {
            return coin;
        }

        public int getGold() {
            return gold;
        }

        public int getBean() {
            return bean;
        }

        public String getOriginal_name() {
            return original_name;
        }

        public String getRemark_name() {
            return remark_name;
        }

        public String getZhima() {
            return zhima;
        }
    }

    public static class table {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class tableTag {
        private List<table> tags;
        private String name;
        private int id;

        public List<table> getTags() {
            return tags;
        }

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }
    }

    public static class Answer {
        private int query_id;
        private String query;
        private String answer;

        public int getQuery_id() {
            return query_id;
        }

        public String getQuery() {
            return query;
        }

        public String getAnswer() {
            return answer;
        }
    }

    public static class photos {
        private String img_url;
        private int type;

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public static class Trade {
        private String name;
        private int trade_id;

        public String getName() {
            return name;
        }

        public int getTrade_id() {
            return trade_id;
        }
    }
}
