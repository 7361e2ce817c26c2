/*
 * Wraps a single int payload, my_signed, inside a GetSignedCfg object that getData returns.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class GetSignedCfgResponse extends HttpBaseResponse {
	private GetSignedCfg data;
	
	public GetSignedCfg getData(){
		return data;
	}
	/**
	 * Writes data; this class declares no setData, so this method is its writer.
	 */
	public void GetSignedCfg(GetSignedCfg data){
		this.data=data;
	}
	public class GetSignedCfg{
		private int my_signed;
		public int getMy_signed() {
			return my_signed;
		}
		public void setMy_signed(int my_signed) {
			this.my_signed = my_signed;
		}
	}
}
