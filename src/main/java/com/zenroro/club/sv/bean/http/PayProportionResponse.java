/*
 * Holds one PayBean payload, which gathers strings, ints, a Pay holder of an int array, an Adx
 * holder of three strings, and an ArrayList of RechargeRebate entries. Callers go getData, then
 * getPay, getAdx or getPrice_list. Each nested object stays null until its setter runs. PayBean,
 * Pay and Adx are all inner classes, so each needs an enclosing PayProportionResponse to be
 * created with new.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.RechargeRebate;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.ArrayList;

public class PayProportionResponse extends HttpBaseResponse{

	private PayBean data;

	public PayBean getData() {
		return data;
	}

	public void setData(PayBean data) {
		this.data = data;
	}
	
	
	public class Pay{
		/**
		 * The array is stored and returned by reference, so edits through getAndorid change this
		 * object as well.
		 */
		private int [] andorid;

		public int[] getAndorid() {
			return andorid;
		}

		public void setAndorid(int[] andorid) {
			this.andorid = andorid;
		}
	}
	
	public class Adx{
		private String img;
		private String uri_type;
		private String uri_param;
		public String getImg() {
			return img;
		}
		public void setImg(String img) {
			this.img = img;
		}
		public String getUri_type() {
			return uri_type;
		}
		public void setUri_type(String uri_type) {
			this.uri_type = uri_type;
		}
		public String getUri_param() {
			return uri_param;
		}
		public void setUri_param(String uri_param) {
			this.uri_param = uri_param;
		}
	}
	
	public class PayBean {
		private String invite_url;
		private String make_url;
		/**
		 * Reads 0 when never set, as first_pay and xiaona do.
		 */
		private int rate;
		private int first_pay;
		private Pay pay;
		private Adx adx;
		private String week_top1_url;
		private int xiaona;
		/**
		 * Declared as ArrayList rather than List, so setPrice_list accepts only an ArrayList or a
		 * subclass of it; null until set.
		 */
		private ArrayList<RechargeRebate> price_list;
		public String getWeek_top1_url() {
			return week_top1_url;
		}
		public void setWeek_top1_url(String week_top1_url) {
			this.week_top1_url = week_top1_url;
		}
		public String getMake_url() {
			return make_url;
		}
		public void setMake_url(String make_url) {
			this.make_url = make_url;
		}
		public String getInvite_url() {
			return invite_url;
		}
		public void setInvite_url(String invite_url) {
			this.invite_url = invite_url;
		}
		public Pay getPay() {
			return pay;
		}
		public void setPay(Pay pay) {
			this.pay = pay;
		}
		public Adx getAdx() {
			return adx;
		}
		public void setAdx(Adx adx) {
			this.adx = adx;
		}
		public int getXiaona() {
			return xiaona;
		}
		public void setXiaona(int xiaona) {
			this.xiaona = xiaona;
		}
		public int getRate() {
			return rate;
		}
		public void setRate(int rate) {
			this.rate = rate;
		}
		public ArrayList<RechargeRebate> getPrice_list() {
			return price_list;
		}
		public void setPrice_list(ArrayList<RechargeRebate> price_list) {
			this.price_list = price_list;
		}
		public int getFirst_pay() {
			return first_pay;
		}
		public void setFirst_pay(int first_pay) {
			this.first_pay = first_pay;
		}
	}
	
}
