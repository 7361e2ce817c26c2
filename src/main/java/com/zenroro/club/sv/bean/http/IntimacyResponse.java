/*
 * Holds one Intimacy payload: four int values plus a Bean object holding three more ints. Bean is
 * declared beside Intimacy rather than inside it and is reached here only through
 * Intimacy.getBean. It stays null until setBean is called.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class IntimacyResponse extends HttpBaseResponse {

	private Intimacy data;

	public Intimacy getData() {
		return data;
	}

	public void setData(Intimacy data) {
		this.data = data;
	}
	
	public class Intimacy{
		private int score;
		private int level;
		private int nextlevel;
		private int nextscore;
		/**
		 * Null until setBean runs, so a chain such as getBean().getText() throws a
		 * NullPointerException if the Bean was never set.
		 */
		private Bean bean;
		public int getScore() {
			return score;
		}
		public void setScore(int score) {
			this.score = score;
		}
		public int getLevel() {
			return level;
		}
		public void setLevel(int level) {
			this.level = level;
		}
		public int getNextlevel() {
			return nextlevel;
		}
		public void setNextlevel(int nextlevel) {
			this.nextlevel = nextlevel;
		}
		public int getNextscore() {
			return nextscore;
		}
		public void setNextscore(int nextscore) {
			this.nextscore = nextscore;
		}
		public Bean getBean() {
			return bean;
		}
		public void setBean(Bean bean) {
			this.bean = bean;
		}
	}

	/**
	 * Inner class of IntimacyResponse, not of Intimacy, so it needs an enclosing IntimacyResponse
	 * instance.
	 */
	public class Bean{
		private int text;
		private int live;
		private int voice;
		public int getText() {
			return text;
		}
		public void setText(int text) {
			this.text = text;
		}
		public int getLive() {
			return live;
		}
		public void setLive(int live) {
			this.live = live;
		}
		public int getVoice() {
			return voice;
		}
		public void setVoice(int voice) {
			this.voice = voice;
		}
	}
	
}
