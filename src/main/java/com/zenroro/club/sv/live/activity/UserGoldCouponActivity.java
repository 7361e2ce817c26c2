package com.zenroro.club.sv.live.activity;

import android.os.Bundle;

import com.zenroro.club.sv.live.adapter.CouponListWithEmptyAdapter;

/**
 * 贡献榜: the users who gave most to the anchor or user named by the "roomid" extra.
 */
public class UserGoldCouponActivity extends RankListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String roomid = getIntent().getStringExtra("roomid");
        showRank("贡献榜", new CouponListWithEmptyAdapter(coupons, this), "cost", "all", roomid == null ? "" : roomid);
    }
}
