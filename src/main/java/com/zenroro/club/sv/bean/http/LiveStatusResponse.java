/*
 * Wraps one LiveStatus payload of two int values and two strings, each read and written through
 * its own accessor.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class LiveStatusResponse extends HttpBaseResponse{

	private LiveStatus data;
	
	public LiveStatus getData() {
		return data;
	}

	public void setData(LiveStatus data) {
		this.data = data;
	}
	
	/**
	 * Inner class; state and is_online start at 0 and region and roombg start at null until their
	 * setters run.
	 */
	public class LiveStatus{
		private int state;
		private int is_online;
		private String region;
		private String roombg;
		public String getRegion() {
			return region;
		}

		public void setRegion(String region) {
			this.region = region;
		}

		public String getRoombg() {
			return roombg;
		}

		public void setRoombg(String roombg) {
			this.roombg = roombg;
		}

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}

		public int getIs_online() {
			return is_online;
		}

		public void setIs_online(int is_online) {
			this.is_online = is_online;
		}
	}
}
