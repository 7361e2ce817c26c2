/*
 * Binds one HallMasterData to its NearbyAdapter and forwards each click, along with the clicked
 * view, to the adapter's package-private handleItemClick.
 */
package com.zenroro.club.sv.live.adapter;

import android.view.View;

import com.zenroro.club.sv.bean.HallMasterData;

final class NearbyClickListener implements View.OnClickListener {

	private final NearbyAdapter owner;
	/**
	 * Final, so each listener always reports the entry it was created for.
	 */
	private final HallMasterData data;

	private NearbyClickListener(NearbyAdapter owner,HallMasterData data)
	{
		this.owner = owner;
		this.data = data;
	}
	
	public static View.OnClickListener create(NearbyAdapter owner,HallMasterData data)
	{
		return new NearbyClickListener(owner, data);
	}
	
	@Override
	public void onClick(View v) {
		this.owner.handleItemClick(data,v);
	}

}
