package com.zenroro.club.sv.live.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.strawberry.chat.R;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.CouponBean;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.live.adapter.StarRankAdapter;
import com.zenroro.club.sv.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 魅力榜: this week's most gifted users (rank type "rcost").
 */
public class UserConsumStarActivity extends BaseActivity {
    private final List<CouponBean.CouponClass> coupons = new ArrayList<>();
    private StarRankAdapter adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_list);
        ((TextView) findViewById(R.id.top_title)).setText("魅力榜");
        findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = (TextView) findViewById(R.id.rank_empty);
        adapter = new StarRankAdapter(coupons, this);
        ((ListView) findViewById(R.id.rank_list)).setAdapter(adapter);
        loadRank();
    }

    private void loadRank() {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("type", "rcost");
        params.put("daytype", "week");
        ApiClient.post(UrlConfig.buildApiUrl("/rank/getrank"), new RequestParams(params), new JsonResponseHandler(CouponBean.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                CouponBean.Coupon data = ((CouponBean) response).getData();
                if (response.getResult() == 1 && data != null && data.getRank() != null) {
                    coupons.clear();
                    coupons.addAll(data.getRank());
                    adapter.notifyDataSetChanged();
                } else if (response.getResult() != 1) {
                    CommonUtils.showToast(UserConsumStarActivity.this, response.getMsg());
                }
                emptyView.setVisibility(coupons.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(UserConsumStarActivity.this, getString(R.string.fail_to_net));
            }
        });
    }
}
