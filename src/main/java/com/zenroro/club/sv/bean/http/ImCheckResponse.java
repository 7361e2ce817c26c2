/*
 * Holds one ImCheck payload of three int values and one string, read and written through plain
 * accessors.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class ImCheckResponse extends HttpBaseResponse{

	private ImCheck data;
	
	public ImCheck getData() {
		return data;
	}

	public void setData(ImCheck data) {
		this.data = data;
	}

	public class ImCheck{
		private int income;
		private String free;
		/**
		 * Starts at -1, while income and price start at 0, so reading back -1 can mean set_mycoin
		 * was never called on this instance.
		 */
		private int _mycoin=-1;
		private int price;
		
		public int getIncome() {
			return income;
		}
		public void setIncome(int income) {
			this.income = income;
		}
		public String getFree() {
			return free;
		}
		public void setFree(String free) {
			this.free = free;
		}
		public int get_mycoin() {
			return _mycoin;
		}
		public void set_mycoin(int _mycoin) {
			this._mycoin = _mycoin;
		}
		public int getPrice() {
			return price;
		}
		public void setPrice(int price) {
			this.price = price;
		}
	}
	
}
