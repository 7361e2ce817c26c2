/*
 * Shows a paged list of speed-chat history records fetched from the server, where pulling down
 * reloads page 1 and reaching the end of the list loads the next page. onCreate builds the views
 * and starts the first load. loadRecords posts the current page, and its callbacks either hand the
 * list to showRecords or switch to an empty-state view. The fields page and hasMore are shared by
 * the refresh listener, loadRecords and showRecords: page is raised before a later load and
 * lowered again when that load fails, and hasMore decides whether a pull-up may ask for another
 * page.
 */
package com.zenroro.club.sv.newlike.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.zenroro.club.sv.bean.http.SpeedFastChatResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.newlike.adapter.SpeedFastAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpeedChatRecordActivity extends BaseActivity {

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private SpeedFastAdapter adapter;
    /**
     * Owned by this activity and shared with the adapter, so it is changed in place and each
     * change is followed by notifyDataSetChanged instead of swapping in a new list.
     */
    private List<SpeedFastChatResponse.SpeedFast> speedChats = new ArrayList<>();

    /**
     * Becomes false once a page brings back fewer than 20 records or an empty list; only a
     * pull-down sets it back to true.
     */
    private boolean hasMore = true;
    /**
     * Pages start at 1. Page 1 means a fresh load that replaces speedChats, and higher pages
     * append to it.
     */
    private int page = 1;

    private ScrollView emptyScroll;
    private ImageView emptyImage;
    private TextView emptyText;

    private RelativeLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speedchatrecord_layout);
        initViews();
        loadRecords();
    }

    public void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.topaddchat_back);
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SpeedChatRecordActivity.this.finish();
            }
        });
        refreshListView = (PullToRefreshListView) findViewById(R.id.speed_chat_record_lv);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        listView = refreshListView.getRefreshableView();
        listView.setDividerHeight(0);
        adapter = new SpeedFastAdapter(this, speedChats);
        listView.setAdapter(adapter);

        emptyScroll = (ScrollView) findViewById(R.id.no_content_scrollview);
        emptyImage = (ImageView) findViewById(R.id.no_content_img);
        emptyText = (TextView) findViewById(R.id.no_content_text);
        // The scroll view becomes the list's empty view and is hidden right away, so no empty
        // state shows before the first response; from then on showEmptyState sets it explicitly.
        listView.setEmptyView(emptyScroll);
        showEmptyState(0);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over from page 1 and opens paging again; the old records are
                // cleared only when the response reaches showRecords.
                page = 1;
                hasMore = true;
                loadRecords();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Once hasMore is false a pull-up does nothing, so page never goes past the last
                // page that returned a full 20 records.
                if (hasMore) {
                    page++;
                    loadRecords();
                }
            }
        });
    }

    /**
     * Picks the empty-state view: 0 hides it, 1 shows the no-content image and text, and 2 shows
     * the network image and text. Any other value changes nothing.
     */
    private void showEmptyState(int state) {
        if(state == 0) {
            emptyScroll.setVisibility(View.GONE);
        } else if(state == 1) {
            emptyScroll.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.no_content_hall);
            emptyText.setText("暂无数据");
        } else if(state == 2) {
            emptyScroll.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.no_content_net);
            emptyText.setText("你的网络不好，请稍候重试");
        }
    }

    /**
     * With no connection no request is sent; otherwise it posts the login parameters plus the
     * current page to the fast-chat history endpoint and handles the reply asynchronously. Both
     * refresh indicators are ended on every path, whichever gesture started the load.
     */
    private void loadRecords() {
        if (NetworkUtils.getNetworkType(SpeedChatRecordActivity.this) == -1) {
            CommonUtils.showToast(SpeedChatRecordActivity.this, "没有网络连接,请检查你的网络环境");
            // On page 1 the list is hidden behind the network-state view. On a later page the
            // pull-up's increment is undone, so the next try asks for the same page: page 3 fails
            // offline, page returns to 2, and the next pull-up asks for 3 again.
            if(page == 1) {
                showEmptyState(2);
                listView.setVisibility(View.GONE);
            } else {
                page--;
            }
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
        } else {
            HashMap<String, String> params = CommonUtils.getLoginParams();
            params.put("page", page + "");
            ApiClient.post(UrlConfig.buildApiUrl("/social/fast_chat/history"), new RequestParams(params), new JsonResponseHandler(SpeedFastChatResponse.class) {
                @Override
                public void onSuccess(HttpBaseResponse response) {
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.onPullUpRefreshComplete();
                    if (response.getResult() == 1) {
                        SpeedFastChatResponse response1 = (SpeedFastChatResponse) response;
                        // A missing or empty list shows the no-data view only on page 1. On later
                        // pages the views are left as they are and paging ends.
                        if (response1 == null || response1.getData() == null || response1.getData().getList() == null || response1.getData().getList().size() <= 0) {
                            if(page == 1) {
                                showEmptyState(1);
                                listView.setVisibility(View.GONE);
                            } else {
                                hasMore = false;
                                refreshListView.setHasMoreData(false);
                            }
                        } else {
                            showRecords(response1.getData().getList());
                        }
                    } else {
                        // Any result other than 1 shows the server message and steps a later page
                        // back, and the views are left as they were.
                        CommonUtils.showToast(SpeedChatRecordActivity.this, response.getMsg());
                        if (page > 1) {
                            page--;
                        }
                    }
                }
                @Override
                public void onFailure(Throwable error) {
                    // A failed request behaves like the offline path: page 1 shows the
                    // network-state view and hides the list, and a later page steps page back by
                    // one.
                    if(page == 1) {
                        showEmptyState(2);
                        listView.setVisibility(View.GONE);
                    } else {
                        page--;
                    }
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.onPullUpRefreshComplete();
                }
            });
        }
    }

    /**
     * On page 1 it shows the list again, hides the empty view and drops the old records before
     * appending; later pages only append. A page of 20 or more records keeps paging open and
     * anything smaller closes it, so 20 records leave hasMore true and 19 set it false. The final
     * call hands that flag to the refresh view.
     */
    private void showRecords(List<SpeedFastChatResponse.SpeedFast> list) {
        if(page == 1) {
            listView.setVisibility(View.VISIBLE);
            showEmptyState(0);
            speedChats.clear();
        }

        if (list != null && list.size() > 0) {
            speedChats.addAll(list);
            adapter.notifyDataSetChanged();
            if (list.size() < 20) {
                hasMore = false;
            } else {
                hasMore = true;
            }
        } else {
            // A null or empty list ends paging.
            hasMore = false;
        }

        refreshListView.setHasMoreData(hasMore);
    }
}
