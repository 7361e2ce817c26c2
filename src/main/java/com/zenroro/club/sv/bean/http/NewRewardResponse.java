/*
 * Holds one NewRea payload that combines two reward objects, NewReward and RegCfg, with two
 * strings. Both reward types carry coin and coin_type ints. RegCfg also has its own tips string,
 * separate from the tips on NewRea.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class NewRewardResponse extends HttpBaseResponse{

	private NewRea data;
	
	public NewRea getData() {
		return data;
	}

	public void setData(NewRea data) {
		this.data = data;
	}

	public class NewRea{
		private RegCfg regCfg;
		/**
		 * Typed NewReward, though its accessors are named getRewardCfg and setRewardCfg; null
		 * until set.
		 */
		private NewReward rewardCfg;
		private String inviteUrl;
		private String tips;
		
		public NewReward getRewardCfg() {
			return rewardCfg;
		}

		public void setRewardCfg(NewReward rewardCfg) {
			this.rewardCfg = rewardCfg;
		}

		public RegCfg getRegCfg() {
			return regCfg;
		}

		public void setRegCfg(RegCfg regCfg) {
			this.regCfg = regCfg;
		}

		public String getInviteUrl() {
			return inviteUrl;
		}

		public void setInviteUrl(String inviteUrl) {
			this.inviteUrl = inviteUrl;
		}

		public String getTips() {
			return tips;
		}

		public void setTips(String tips) {
			this.tips = tips;
		}
	}
	
	public class NewReward{
		
		private int coin;
		private int coin_type;
		
		public int getCoin() {
			return coin;
		}
		public void setCoin(int coin) {
			this.coin = coin;
		}
		public int getCoin_type() {
			return coin_type;
		}
		public void setCoin_type(int coin_type) {
			this.coin_type = coin_type;
		}
		
	}
	
	/**
	 * Has the same coin and coin_type pair as NewReward plus tips. The two types are unrelated, so
	 * an object of one cannot be stored in a field typed as the other.
	 */
	public class RegCfg{
		private int coin;
		private int coin_type;
		private String tips;
		
		public int getCoin() {
			return coin;
		}
		public void setCoin(int coin) {
			this.coin = coin;
		}
		public int getCoin_type() {
			return coin_type;
		}
		public void setCoin_type(int coin_type) {
			this.coin_type = coin_type;
		}
		public String getTips() {
			return tips;
		}
		public void setTips(String tips) {
			this.tips = tips;
		}
	
	}
}
