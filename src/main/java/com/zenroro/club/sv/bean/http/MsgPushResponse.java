/*
 * Holds one MsgPush payload of fifteen int settings and one int array, each with a getter and
 * setter. MsgPush is a static nested class, so unlike the inner payload classes of the other
 * responses it can be created as new MsgPushResponse.MsgPush() without an enclosing response. It
 * can then be passed to setData.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class MsgPushResponse extends HttpBaseResponse{
	private MsgPush data;

	public MsgPush getData() {
		return data;
	}

	public void setData(MsgPush data) {
		this.data = data;
	}
	
	/**
	 * Static, so instances hold no reference to a MsgPushResponse and can be built, stored and
	 * passed around alone.
	 */
	public static class MsgPush{
		private int live;
		private int preview;
		private int strange;
		private int strange_realtime;
		private int sweet;
		private int tips;
		private int imdnd;
		private int invisible;
		private int hidden_location;//隐身在附近
		private int shield_contact;//屏蔽通讯录
		private int mystery;//隐身访问
		private int fast_chat_video;//视频陌聊
		private int fast_chat_voice;//语音陌聊
		private int popularize;//推广伙伴消息通知
		private int hidden_wtop1; //隐身7日特权是否开启
		/**
		 * Null until setHiddenlive runs, while the int fields start at 0. The array is stored and
		 * returned by reference, so edits made through either side are shared.
		 */
		private int[] hiddenlive;
		
		public int getHidden_wtop1() {
			return hidden_wtop1;
		}
		public void setHidden_wtop1(int hidden_wtop1) {
			this.hidden_wtop1 = hidden_wtop1;
		}
		public int getStrange_realtime() {
			return strange_realtime;
		}
		public void setStrange_realtime(int strange_realtime) {
			this.strange_realtime = strange_realtime;
		}
		public int getMystery() {
			return mystery;
		}
		public void setMystery(int mystery) {
			this.mystery = mystery;
		}
		public int getInvisible() {
			return invisible;
		}
		public void setInvisible(int invisible) {
			this.invisible = invisible;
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
		public int getHidden_location() {
			return hidden_location;
		}
		public void setHidden_location(int hidden_location) {
			this.hidden_location = hidden_location;
		}
		public int getShield_contact() {
			return shield_contact;
		}
		public void setShield_contact(int shield_contact) {
			this.shield_contact = shield_contact;
		}
		public int getImdnd() {
			return imdnd;
		}
		public void setImdnd(int imdnd) {
			this.imdnd = imdnd;
		}
		public int getLive() {
			return live;
		}
		public void setLive(int live) {
			this.live = live;
		}
		public int getPreview() {
			return preview;
		}
		public void setPreview(int preview) {
			this.preview = preview;
		}
		public int getStrange() {
			return strange;
		}
		public void setStrange(int strange) {
			this.strange = strange;
		}
		public int getSweet() {
			return sweet;
		}
		public void setSweet(int sweet) {
			this.sweet = sweet;
		}
		public int getTips() {
			return tips;
		}
		public void setTips(int tips) {
			this.tips = tips;
		}
		public int getPopularize() {
			return popularize;
		}
		public void setPopularize(int popularize) {
			this.popularize = popularize;
		}
		public int[] getHiddenlive() {
			return hiddenlive;
		}
		/**
		 * Keeps the caller's array itself rather than a copy, so later changes the caller makes to
		 * it show through getHiddenlive.
		 */
		public void setHiddenlive(int[] hiddenlive) {
			this.hiddenlive = hiddenlive;
		}
	}
	
}
