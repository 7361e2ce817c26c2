package com.zenroro.club.sv.bean.http.recharge;

import com.zenroro.club.sv.bean.http.RecordDetailsResponse;
import com.zenroro.club.sv.bean.http.RecordListResponse;

/** Recharge records from /account/paydata_list, each as the wallet's record details read it. */
public class RechargeDetailResponse extends RecordListResponse<RechargeDetailResponse.RechargeDetail> {

    public static class RechargeDetail extends RecordDetailsResponse.RecordDetails {
    }
}
