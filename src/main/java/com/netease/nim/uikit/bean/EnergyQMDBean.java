/*
 * A Serializable holder of int counters, levels and labels plus a `to` reference, with plain
 * getters and setters and no other logic. bean, gold and coin start at -1 while the other ints
 * start at 0, so a fresh instance does not read the same for all fields.
 */
package com.netease.nim.uikit.bean;

import java.io.Serializable;

public class EnergyQMDBean implements Serializable {

	@Override
	public String toString() {
		// Prints coin, charmLevel, sexLabel, sweetLevel, privateMsg and to, but not bean or gold,
		// so log output never shows those two values.
		return "EnergyQMDBean{" +
				"coin=" + coin +
				", charmLevel=" + charmLevel +
				", sexLabel=" + sexLabel +
				", sweetLevel=" + sweetLevel +
				", privateMsg=" + privateMsg +
				", to=" + to +
				'}';
	}

	/**
	 * Starts at -1 rather than 0, as do gold and coin; code that reads these must not treat -1 as
	 * a real amount.
	 */
	private int bean =-1;
	private int gold=-1;

	public int getBean() {
		return bean;
	}
	public void setBean(int bean) {
		this.bean = bean;
	}
	public int getGold() {
		return gold;
	}
	public void setGold(int gold) {
		this.gold = gold;
	}
	public  int getSweetLevel() {
		return sweetLevel;
	}

	public  void setSweetLevel(int sweetLevel) {
		this.sweetLevel = sweetLevel;
	}

	private int sweetLevel;
	private  int privateMsg;

	public int getPrivateMsg() {
		return privateMsg;
	}
	public  void setPrivateMsg(int privateMsg) {
		this.privateMsg = privateMsg;
	}


	//魅力 等级
	private int charmLevel;

	public int getCharmLevel() {
		return charmLevel;
	}
	public void setCharmLevel(int charmLevel) {
		this.charmLevel = charmLevel;
	}

	//性别
	private int sexLabel;

	public int getSexLabel() {
		return sexLabel;
	}
	public void setSexLabel(int sexLabel) {
		this.sexLabel = sexLabel;
	}

	
	private To to;

	
	public To getTo() {
		return to;
	}
	public void setTo(To to) {
		this.to = to;
	}
	private int coin = -1;
	public int getCoin() {
		return coin;
	}
	public void setCoin(int coin) {
		this.coin = coin;
	}

	
}
