package com.zenroro.club.sv.live.activity;

import android.view.View;
import android.widget.BaseAdapter;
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
import com.zenroro.club.sv.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A rank from /rank/getrank in one list (activity_rank_list); each subclass shows its own rank
 * with its own rows over the list coupons.
 */
public abstract class RankListActivity extends BaseActivity {
    protected final List<CouponBean.CouponClass> coupons = new ArrayList<>();
    private BaseAdapter adapter;
    private TextView emptyView;

    /** roomid: the user whose rank it is, or null for the whole app's. */
    protected void showRank(String title, BaseAdapter rankAdapter, String type, String daytype, String roomid) {
        setContentView(R.layout.activity_rank_list);
        ((TextView) findViewById(R.id.top_title)).setText(title);
        findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = (TextView) findViewById(R.id.rank_empty);
        adapter = rankAdapter;
        ((ListView) findViewById(R.id.rank_list)).setAdapter(adapter);
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("type", type);
        params.put("daytype", daytype);
        if (roomid != null) {
            params.put("roomid", roomid);
        }
        ApiClient.post(UrlConfig.buildApiUrl("/rank/getrank"), new RequestParams(params), new JsonResponseHandler(CouponBean.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                CouponBean.Coupon data = ((CouponBean) response).getData();
                if (response.getResult() == 1 && data != null && data.getRank() != null) {
                    coupons.clear();
                    coupons.addAll(data.getRank());
                    adapter.notifyDataSetChanged();
                } else if (response.getResult() != 1) {
                    CommonUtils.showToast(RankListActivity.this, response.getMsg());
                }
                emptyView.setVisibility(coupons.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(RankListActivity.this, getString(R.string.fail_to_net));
            }
        });
    }
}
