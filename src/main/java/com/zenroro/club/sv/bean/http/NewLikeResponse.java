/*
 * Carries one NewLikeData payload of counts, string arrays, strings and a List of NewLike entries.
 * Each NewLike holds numbers and strings, a float distance, a Trade object and a RoomHonor from
 * another package. A reader goes getData, then getList, then each NewLike, and from there to
 * getTrade or getHonor, and each step can return null until the matching setter has run. NewLike
 * is static, so list entries can be created on their own. NewLikeData and Trade are inner classes
 * that need an enclosing NewLikeResponse.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.RoomHonor;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.List;

public class NewLikeResponse extends HttpBaseResponse{

	private NewLikeData data;
	
	public NewLikeData getData() {
		return data;
	}

	public void setData(NewLikeData data) {
		this.data = data;
	}

	/**
	 * Inner class; its int fields start at 0, and its arrays, strings and list start at null.
	 */
	public class NewLikeData{
		private int near;
		private int newreg;
		private String tab;
		/**
		 * The three String arrays are stored and returned by reference, not copied, so a caller
		 * that edits a returned array also changes this object.
		 */
		private String[] near_face;
		private String[] new_face;
		private int suliao_count;
		private String[] suliao_face;
		/**
		 * Kept as a String while the price fields in NewLike are ints, so comparing them needs a
		 * conversion first.
		 */
		private String suliao_price;
		private String videopa_tips;
		private int guide_fast_chat;
		/**
		 * Null until setList runs. setList keeps the given List itself, so later adds or removes
		 * on that list by the caller show up through getList.
		 */
		private List<NewLike> list;
		
		public int getGuide_fast_chat() {
			return guide_fast_chat;
		}
		public void setGuide_fast_chat(int guide_fast_chat) {
			this.guide_fast_chat = guide_fast_chat;
		}
		public String getVideopa_tips() {
			return videopa_tips;
		}
		public void setVideopa_tips(String videopa_tips) {
			this.videopa_tips = videopa_tips;
		}
		public String[] getSuliao_face() {
			return suliao_face;
		}
		public void setSuliao_face(String[] suliao_face) {
			this.suliao_face = suliao_face;
		}
		public int getSuliao_count() {
			return suliao_count;
		}
		public void setSuliao_count(int suliao_count) {
			this.suliao_count = suliao_count;
		}
		public String[] getNew_face() {
			return new_face;
		}
		public void setNew_face(String[] new_face) {
			this.new_face = new_face;
		}
		public String[] getNear_face() {
			return near_face;
		}
		public void setNear_face(String[] near_face) {
			this.near_face = near_face;
		}
		public String getSuliao_price() {
			return suliao_price;
		}
		public void setSuliao_price(String suliao_price) {
			this.suliao_price = suliao_price;
		}
		public int getNear() {
			return near;
		}
		public void setNear(int near) {
			this.near = near;
		}
		public int getNewreg() {
			return newreg;
		}
		public void setNewreg(int newreg) {
			this.newreg = newreg;
		}
		public String getTab() {
			return tab;
		}
		public void setTab(String tab) {
			this.tab = tab;
		}
		public List<NewLike> getList() {
			return list;
		}
		public void setList(List<NewLike> list) {
			this.list = list;
		}
	}
	
	
	
	/**
	 * Static nested class, so entries can be built with new NewLikeResponse.NewLike() and held in
	 * the list without any enclosing response.
	 */
	public static class NewLike{
		
		/**
		 * An int, so values above Integer.MAX_VALUE (2147483647) cannot be held here.
		 */
		private int uid;
		private String nickname;
		private String appface;
		private int age;
		private int sex;
		private int level;
		private int  isLive;
		private String pullStream;
		private int isVerfy;
		private int beforeSecond;
		private int price_video;
		private int price_voice;
		private int fast_chat_voice;
		private int fast_chat_video;
		private String verfy_video;
		private String facescore;
		private String appface_webp;
		private String starname;
		/**
		 * Trade is an inner class of NewLikeResponse, so any Trade stored here was created from
		 * some NewLikeResponse instance, even though NewLike itself holds no such reference.
		 */
		private Trade trade;
		private String paylevel;
		private String skill;
		private String trait;
		/**
		 * Starts at 0.0f, so by value alone an unset distance cannot be told apart from a real
		 * zero.
		 */
		private float distance;
		private String location;
		private String intro;
		private String intro_rank;
		/**
		 * Holds whatever object setHonor is given; null by default.
		 */
		private RoomHonor honor;

		public RoomHonor getHonor() {
			return honor;
		}

		public void setHonor(RoomHonor honor) {
			this.honor = honor;
		}

		public String getIntro_rank() {
			return intro_rank;
		}
		public void setIntro_rank(String intro_rank) {
			this.intro_rank = intro_rank;
		}
		public String getIntro() {
			return intro;
		}
		public void setIntro(String intro) {
			this.intro = intro;
		}
		public String getLocation() {
			return location;
		}
		public void setLocation(String location) {
			this.location = location;
		}
		public String getAppface_webp() {
			return appface_webp;
		}
		public void setAppface_webp(String appface_webp) {
			this.appface_webp = appface_webp;
		}
		public String getFacescore() {
			return facescore;
		}
		public void setFacescore(String facescore) {
			this.facescore = facescore;
		}
		public float getDistance() {
			return distance;
		}
		public void setDistance(float distance) {
			this.distance = distance;
		}
		public int getPrice_video() {
			return price_video;
		}
		public void setPrice_video(int price_video) {
			this.price_video = price_video;
		}
		public int getPrice_voice() {
			return price_voice;
		}
		public void setPrice_voice(int price_voice) {
			this.price_voice = price_voice;
		}
		public int getFast_chat_video() {
			return fast_chat_video;
		}
		public void setFast_chat_video(int fast_chat_video) {
			this.fast_chat_video = fast_chat_video;
		}
		public int getFast_chat_voice() {
			return fast_chat_voice;
		}
		public void setFast_chat_voice(int fast_chat_voice) {
			this.fast_chat_voice = fast_chat_voice;
		}
		public String getVerfy_video() {
			return verfy_video;
		}
		public void setVerfy_video(String verfy_video) {
			this.verfy_video = verfy_video;
		}
		public int getBeforeSecond() {
			return beforeSecond;
		}
		public void setBeforeSecond(int beforeSecond) {
			this.beforeSecond = beforeSecond;
		}
		public String getTrait() {
			return trait;
		}
		public void setTrait(String trait) {
			this.trait = trait;
		}
		public String getSkill() {
			return skill;
		}
		public void setSkill(String skill) {
			this.skill = skill;
		}
		public String getPaylevel() {
			return paylevel;
		}
		public void setPaylevel(String paylevel) {
			this.paylevel = paylevel;
		}
		public Trade getTrade() {
			return trade;
		}
		public void setTrade(Trade trade) {
			this.trade = trade;
		}
		public String getStarname() {
			return starname;
		}
		public void setStarname(String starname) {
			this.starname = starname;
		}
		public int getUid() {
			return uid;
		}
		public void setUid(int uid) {
			this.uid = uid;
		}
		public String getNickname() {
			return nickname;
		}
		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
		public String getAppface() {
			return appface;
		}
		public void setAppface(String appface) {
			this.appface = appface;
		}
		public int getAge() {
			return age;
		}
		public void setAge(int age) {
			this.age = age;
		}
		public int getSex() {
			return sex;
		}
		public void setSex(int sex) {
			this.sex = sex;
		}
		public int getLevel() {
			return level;
		}
		public void setLevel(int level) {
			this.level = level;
		}
		public int getIsLive() {
			return isLive;
		}
		public void setIsLive(int isLive) {
			this.isLive = isLive;
		}
		public String getPullStream() {
			return pullStream;
		}
		public void setPullStream(String pullStream) {
			this.pullStream = pullStream;
		}
		public int getIsVerfy() {
			return isVerfy;
		}
		public void setIsVerfy(int isVerfy) {
			this.isVerfy = isVerfy;
		}
	}
	
	/**
	 * Inner class, not static like NewLike, so creating one needs an existing NewLikeResponse, as
	 * in response.new Trade().
	 */
	public class Trade{
		private  int trade_id;
		private String name;
		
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
	
}
