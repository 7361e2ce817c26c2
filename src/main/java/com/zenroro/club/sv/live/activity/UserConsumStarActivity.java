package com.zenroro.club.sv.live.activity;

import android.os.Bundle;

import com.zenroro.club.sv.live.adapter.StarRankAdapter;

/**
 * 魅力榜: this week's most gifted users (rank type "rcost").
 */
public class UserConsumStarActivity extends RankListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showRank("魅力榜", new StarRankAdapter(coupons, this), "rcost", "week", null);
    }
}
