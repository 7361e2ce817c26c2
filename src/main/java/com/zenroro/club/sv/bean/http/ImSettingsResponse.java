/*
 * Wraps one ImSettings payload made of three int values, isblack, isup and isnopush, each with its
 * own getter and setter.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class ImSettingsResponse extends HttpBaseResponse{

	private ImSettings data;
	
	public ImSettings getData() {
		return data;
	}

	public void setData(ImSettings data) {
		this.data = data;
	}

	
	/**
	 * Inner class; all three ints read 0 until their setters are called.
	 */
	public class ImSettings {
		private int isblack;
		private int isup;
		private int isnopush;
		public int getIsup() {
			return isup;
		}
		public void setIsup(int isup) {
			this.isup = isup;
		}
		public int getIsblack() {
			return isblack;
		}
		public void setIsblack(int isblack) {
			this.isblack = isblack;
		}
		public int getIsnopush() {
			return isnopush;
		}
		public void setIsnopush(int isnopush) {
			this.isnopush = isnopush;
		}
	}
}
