package com.zenroro.club.sv.settings.adapter;

import android.content.Context;

import com.zenroro.club.sv.bean.http.recharge.RechargeDetailResponse;

import java.util.List;

/**
 * Recharge records: rows as the exchange records show them (the package, when it was paid, the amount).
 */
public class RechargeDetailAdapter extends PresentDetailAdapter {

    public RechargeDetailAdapter(Context context, List<RechargeDetailResponse.RechargeDetail> items) {
        super(context, items);
    }
}
