/*
 * A plain holder for values tied to sending a gift: a _Price object, the sender's coin balance,
 * coin changes, a multiple and several levels. It has only getters and setters, so every int
 * defaults to 0 and _price to null until set. winCoin is declared between its accessors, but it is
 * an ordinary field like the rest.
 */
package com.netease.nim.uikit.bean;

import com.zenroro.club.sv.bean._Price;

public class IMSendGiftNewBean {

	/**
	 * Null until set_price is called; get_price returns it unchanged.
	 */
	private _Price _price;
	private int _mycoin;
	private int beanNum;
	private int charmLevel;
	private int multiple;
	public int getWinCoin() {
		return winCoin;
	}

	public void setWinCoin(int winCoin) {
		this.winCoin = winCoin;
	}

	/**
	 * Declared after its getter and setter; Java allows this, so its place in the file has no
	 * effect.
	 */
	private  int winCoin;
	public int getMultiple() {
		return multiple;
	}

	public void setMultiple(int multiple) {
		this.multiple = multiple;
	}

	private int reduceCoin;
	private int sweetLevel;
	private int wealthLevel;
	public _Price get_price() {
		return _price;
	}

	public void set_price(_Price _price) {
		this._price = _price;
	}

	public int get_mycoin() {
		return _mycoin;
	}

	public void set_mycoin(int _mycoin) {
		this._mycoin = _mycoin;
	}

	public int getBeanNum() {
		return beanNum;
	}

	public void setBeanNum(int beanNum) {
		this.beanNum = beanNum;
	}

	public int getCharmLevel() {
		return charmLevel;
	}

	public void setCharmLevel(int charmLevel) {
		this.charmLevel = charmLevel;
	}

	public int getReduceCoin() {
		return reduceCoin;
	}

	public void setReduceCoin(int reduceCoin) {
		this.reduceCoin = reduceCoin;
	}

	public int getSweetLevel() {
		return sweetLevel;
	}

	public void setSweetLevel(int sweetLevel) {
		this.sweetLevel = sweetLevel;
	}

	public int getWealthLevel() {
		return wealthLevel;
	}

	public void setWealthLevel(int wealthLevel) {
		this.wealthLevel = wealthLevel;
	}


}
