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
import com.zenroro.club.sv.live.adapter.CouponListWithEmptyAdapter;
import com.zenroro.club.sv.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 贡献榜: the users who gave most to the anchor or user named by the "roomid" extra.
 */
public class UserGoldCouponActivity extends BaseActivity {
    private final List<CouponBean.CouponClass> coupons = new ArrayList<>();
    private CouponListWithEmptyAdapter adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_list);
        ((TextView) findViewById(R.id.top_title)).setText("贡献榜");
        findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = (TextView) findViewById(R.id.rank_empty);
        adapter = new CouponListWithEmptyAdapter(coupons, this);
        ((ListView) findViewById(R.id.rank_list)).setAdapter(adapter);
        loadRank(getIntent().getStringExtra("roomid"));
    }

    private void loadRank(String roomid) {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("type", "cost");
        params.put("daytype", "all");
        params.put("roomid", roomid == null ? "" : roomid);
        ApiClient.post(UrlConfig.buildApiUrl("/rank/getrank"), new RequestParams(params), new JsonResponseHandler(CouponBean.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                CouponBean.Coupon data = ((CouponBean) response).getData();
                if (response.getResult() == 1 && data != null && data.getRank() != null) {
                    coupons.clear();
                    coupons.addAll(data.getRank());
                    adapter.notifyDataSetChanged();
                } else if (response.getResult() != 1) {
                    CommonUtils.showToast(UserGoldCouponActivity.this, response.getMsg());
                }
                emptyView.setVisibility(coupons.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(UserGoldCouponActivity.this, getString(R.string.fail_to_net));
            }
        });
    }
}
