package com.zenroro.club.sv.my.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.strawberry.chat.R;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.LiveRecordCollectResponse;
import com.zenroro.club.sv.bean.http.LiveRecordResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.my.adapter.LiveRecordAdapter;
import com.zenroro.club.sv.my.adapter.LiveRecordCollectAdapter;
import com.zenroro.club.sv.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播数据: the anchor's live shows one by one, and the totals per period (each period opens to
 * its shows).
 */
public class LiveRoomDataActivity extends BaseActivity implements View.OnClickListener {
    private final List<LiveRecordResponse.LiveRecordBean> records = new ArrayList<>();
    private final List<LiveRecordCollectResponse.LiveRecordCollectData> collects = new ArrayList<>();
    private LiveRecordAdapter recordAdapter;
    private LiveRecordCollectAdapter collectAdapter;
    private ListView listView;
    private TextView emptyView;
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screens_list);
        ((TextView) findViewById(R.id.top_title)).setText("直播数据");
        findViewById(R.id.top_back).setOnClickListener(this);
        findViewById(R.id.screens_tabs).setVisibility(View.VISIBLE);
        tabs = new TextView[]{(TextView) findViewById(R.id.screens_tab1), (TextView) findViewById(R.id.screens_tab2)};
        tabs[0].setText("直播记录");
        tabs[1].setText("数据汇总");
        tabs[0].setOnClickListener(this);
        tabs[1].setOnClickListener(this);
        listView = (ListView) findViewById(R.id.screens_list);
        emptyView = (TextView) findViewById(R.id.screens_empty);
        recordAdapter = new LiveRecordAdapter(records, this);
        collectAdapter = new LiveRecordCollectAdapter(collects, this);
        showRecords();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_back) {
            finish();
        } else if (v == tabs[0]) {
            showRecords();
        } else if (v == tabs[1]) {
            showCollects();
        }
    }

    private void selectTab(int index) {
        tabs[0].setSelected(index == 0);
        tabs[1].setSelected(index == 1);
    }

    private void showRecords() {
        selectTab(0);
        listView.setAdapter(recordAdapter);
        ApiClient.post(UrlConfig.buildApiUrl("/live/record/list"), new RequestParams(CommonUtils.getLoginParams()), new JsonResponseHandler(LiveRecordResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                List<LiveRecordResponse.LiveRecordBean> data = ((LiveRecordResponse) response).getData();
                records.clear();
                if (response.getResult() == 1 && data != null) {
                    records.addAll(data);
                }
                recordAdapter.notifyDataSetChanged();
                if (listView.getAdapter() == recordAdapter) emptyView.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(LiveRoomDataActivity.this, getString(R.string.fail_to_net));
            }
        });
    }

    private void showCollects() {
        selectTab(1);
        listView.setAdapter(collectAdapter);
        ApiClient.post(UrlConfig.buildApiUrl("/live/record/collect"), new RequestParams(CommonUtils.getLoginParams()), new JsonResponseHandler(LiveRecordCollectResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                List<LiveRecordCollectResponse.LiveRecordCollectData> data = ((LiveRecordCollectResponse) response).getData();
                collects.clear();
                if (response.getResult() == 1 && data != null) {
                    collects.addAll(data);
                }
                collectAdapter.notifyDataSetChanged();
                if (listView.getAdapter() == collectAdapter) emptyView.setVisibility(collects.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(LiveRoomDataActivity.this, getString(R.string.fail_to_net));
            }
        });
    }
}
