/*
 * Carries one CfgResourceData payload of three int values and a string, each with a plain getter
 * and setter. The ints start at 0 and the string at null until set.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class CfgResourceResponse extends HttpBaseResponse{

	/**
	 * Public as well as wrapped by getData and setData, so callers can read or replace it directly
	 * without the accessors.
	 */
	public CfgResourceData data;
	
	
	
	public CfgResourceData getData() {
		return data;
	}



	public void setData(CfgResourceData data) {
		this.data = data;
	}



	/**
	 * Inner class; new instances need an enclosing CfgResourceResponse.
	 */
	public class CfgResourceData {
		
		private int unfinish;
		
		private String masterLevelURL;
		
		private int levelVersion;
		
		private int skillFlag;

		public int getUnfinish() {
			return unfinish;
		}

		public void setUnfinish(int unfinish) {
			this.unfinish = unfinish;
		}

		public String getMasterLevelURL() {
			return masterLevelURL;
		}

		public void setMasterLevelURL(String masterLevelURL) {
			this.masterLevelURL = masterLevelURL;
		}

		public int getLevelVersion() {
			return levelVersion;
		}

		public void setLevelVersion(int levelVersion) {
			this.levelVersion = levelVersion;
		}

		public int getSkillFlag() {
			return skillFlag;
		}

		public void setSkillFlag(int skillFlag) {
			this.skillFlag = skillFlag;
		}
		
		

	}
}
