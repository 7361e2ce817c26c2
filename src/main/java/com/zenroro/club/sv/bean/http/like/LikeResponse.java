/*
 * Models a response whose payload is a list of LikeUser records. Each record is a plain holder of
 * profile numbers and strings, plus an optional nested Trade with a name and an id. Callers reach
 * the list through getData and the fields through getters, except imgUrl, which is a public field.
 */
package com.zenroro.club.sv.bean.http.like;

import com.zenroro.club.sv.bean.Card;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.ArrayList;

public class LikeResponse extends HttpBaseResponse {

	private ArrayList<LikeUser> data;

	public ArrayList<LikeUser> getData() {
		return data;
	}

	public void setData(ArrayList<LikeUser> data) {
		this.data = data;
	}

    /**
     * Non-static inner class of LikeResponse, so an instance carries a reference to an enclosing
     * LikeResponse and cannot be created without one.
     */
    public class Trade{
        private String name;
        private int trade_id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getTrade_id() {
            return trade_id;
        }

        public void setTrade_id(int trade_id) {
            this.trade_id = trade_id;
        }
    }

	/**
	 * Static, so it can be built without an enclosing response; it implements Card, so these users
	 * can be passed wherever a Card is expected.
	 */
	public static class LikeUser implements Card {

		private String nickname;
		private int likeRelation;
		private int sex;
		private int age;
		private int isVerfy;
		private int photoCount;
		private int uid;
		private int level;
		private String appface;
		/**
		 * Public with no getter or setter, unlike the other fields, so it is read and written
		 * directly.
		 */
		public String imgUrl;
		private String starname;
		private Trade trade;

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public int getLikeRelation() {
			return likeRelation;
		}

		public void setLikeRelation(int likeRelation) {
			this.likeRelation = likeRelation;
		}

		public int getSex() {
			return sex;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

		public int getAge() {
			return age;
		}

		public void setAge(int age) {
			this.age = age;
		}

		public int getIsVerfy() {
			return isVerfy;
		}

		public void setIsVerfy(int isVerfy) {
			this.isVerfy = isVerfy;
		}

		public int getUid() {
			return uid;
		}

		public void setUid(int uid) {
			this.uid = uid;
		}

		public int getPhotoCount() {
			return photoCount;
		}

		public void setPhotoCount(int photoCount) {
			this.photoCount = photoCount;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public String getAppface() {
			return appface;
		}

		public void setAppface(String appface) {
			this.appface = appface;
		}

        public String getStarname() {
            return starname;
        }

        public void setStarname(String starname) {
            this.starname = starname;
        }

        public Trade getTrade() {
            return trade;
        }

        public void setTrade(Trade trade) {
            this.trade = trade;
        }

        /**
         * Always reports non-empty, whatever its fields hold, so every LikeUser counts as a real
         * card.
         */
        @Override
		public boolean isEmpty() {
			return false;
		}

		/**
		 * Trade does not override toString, so the trade part prints the default
		 * class-name-and-hash form, or null when unset.
		 */
		@Override
		public String toString() {
			return "LikeUser{" +
					"nickname='" + nickname + '\'' +
					", likeRelation=" + likeRelation +
					", sex=" + sex +
					", age=" + age +
					", isVerfy=" + isVerfy +
					", photoCount=" + photoCount +
					", uid=" + uid +
					", level=" + level +
					", appface='" + appface + '\'' +
					", imgUrl='" + imgUrl + '\'' +
					", starname='" + starname + '\'' +
					", trade='" + trade + '\'' +
					'}';
		}
	}
}
