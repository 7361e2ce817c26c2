package com.zenroro.club.sv.my.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroro.club.sv.bean.http.my.IndustryResponse;
import com.zenroro.club.sv.my.view.IndustryAdapter;
import com.loopj.android.http.RequestParams;
import com.strawberry.chat.R;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 行业: the list of trades for the user's sex ("sex" extra); picking one saves it and returns
 * RESULT_OK.
 */
public class IndustryChoiceActivity extends BaseActivity {
    private final List<IndustryResponse.Industry> industries = new ArrayList<>();
    private IndustryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screens_list);
        ((TextView) findViewById(R.id.top_title)).setText("选择行业");
        findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.screens_list);
        adapter = new IndustryAdapter(this, industries);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                saveTrade(industries.get(position).getId());
            }
        });
        loadTrades();
    }

    private void loadTrades() {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("sex", String.valueOf(getIntent().getIntExtra("sex", 0)));
        ApiClient.post(UrlConfig.buildApiUrl("/account/trade_cfg"), new RequestParams(params), new JsonResponseHandler(IndustryResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                IndustryResponse industryResponse = (IndustryResponse) response;
                if (response.getResult() == 1 && industryResponse.getData() != null) {
                    industries.clear();
                    industries.addAll(industryResponse.getData());
                    adapter.notifyDataSetChanged();
                }
                findViewById(R.id.screens_empty).setVisibility(industries.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(IndustryChoiceActivity.this, getString(R.string.fail_to_net));
            }
        });
    }

    private void saveTrade(int tradeId) {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("tradeid", String.valueOf(tradeId));
        ApiClient.post(UrlConfig.buildApiUrl("/account/set_trade"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    CommonUtils.showToast(IndustryChoiceActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(IndustryChoiceActivity.this, getString(R.string.fail_to_net));
            }
        });
    }
}
