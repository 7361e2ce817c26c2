/*
 * Shows a paged list of users from one of two endpoints, chosen by the current user's sex, with
 * pull-down to reload from page 1 and scroll-to-end to fetch the next page. onCreate builds the
 * views, picks the request path and starts the first load, and the refresh listener starts every
 * later load. loadData sends the current page number, and updateList merges the response into the
 * list the adapter was built with. The page and hasMore fields carry paging state between calls.
 * Failed or empty loads either roll page back or switch to the empty view, so the next request
 * retries the same page.
 */
package com.zenroro.club.sv.newlike.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.zenroro.club.sv.bean.http.NewLikeResponse;
import com.zenroro.club.sv.common.config.ApiConfig;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.HttpResponseHandler;
import com.zenroro.club.sv.common.net.HttpUtil;
import com.zenroro.club.sv.common.user.UserManager;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.newlike.adapter.NewLikeAdapter2;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 最新 附近 页面
 */
public class NewLikeNearActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private RelativeLayout backButton;
    private TextView seeHallView;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private View emptyView;

    private NewLikeAdapter2 adapter;
    /**
     * Backing list given to the adapter; updateList clears it on page 1, appends later pages and
     * then notifies the adapter.
     */
    private List<NewLikeResponse.NewLike> newLikes = new ArrayList<>();
    /**
     * 1-based page to request next; it is raised before a pull-up load and lowered again when that
     * load fails, so a retry asks for the same page.
     */
    private int page = 1;
    /**
     * Whether another page may exist; the pull-up handler only loads when this is true.
     */
    private boolean hasMore = true;
    private boolean loaded;
    private String requestPath;
    private OnIndexSelectedListener indexListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_new_nearby_like_layout);
        // The views must exist before loadData runs, since its offline and response paths both
        // touch listView and refreshListView.
        initView();

        // Sex 1 reads the nearby endpoint and any other value reads the new-entrants endpoint; the
        // title in initView uses the same test.
        if (UserManager.getInstance().getSex() == 1) {
            requestPath = "/v1-1/match/nearby";
        } else {
            requestPath = "/v1-1/match/new_entrants";
        }

        loadData();
    }

    public void initView() {
        titleView = (TextView) findViewById(R.id.new_nearby_title);
        if (UserManager.getInstance().getSex() == 1) {
            titleView.setText("附近学妹");
        } else {
            titleView.setText("最新学长");
        }
        backButton = (RelativeLayout) findViewById(R.id.topaddchat_back);
        backButton.setOnClickListener(this);
        seeHallView = (TextView) findViewById(R.id.iv_nearby_to_hall_see);
        seeHallView.setOnClickListener(this);
        refreshListView = (PullToRefreshListView) findViewById(R.id.newlikenearby_lv);
        // Paging is driven by scrolling to the end instead of a pull-up gesture, and it still
        // arrives through onPullUpToRefresh.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        listView = refreshListView.getRefreshableView();
        listView.setDividerHeight(0);
        adapter = new NewLikeAdapter2(NewLikeNearActivity.this, newLikes, false);
        listView.setAdapter(adapter);
        emptyView = (ScrollView) findViewById(R.id.no_content_scrollview);
        // The list's empty view starts hidden so it does not appear before the first response.
        listView.setEmptyView(emptyView);
        showEmptyState(0);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts from page 1 and turns paging back on; updateList then
                // clears the old rows.
                page = 1;
                hasMore = true;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When hasMore is false no page is requested and page stays where it is.
                if (hasMore) {
                    page += 1;
                    loadData();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topaddchat_back://返回
                finish();
                break;
            case R.id.iv_nearby_to_hall_see:
                if (indexListener != null) {
                    indexListener.onIndexSelected(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置空状态
     *
     * @param emptyType 0 隐藏  1无数据   2加载失败显示
     */
    private void showEmptyState(int emptyType) {
        // Types 1 and 2 both just make the empty view visible, and type 0 hides it; any other
        // value changes nothing.
        if (emptyType == 0) {
            emptyView.setVisibility(View.GONE);
        } else if (emptyType == 1) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (emptyType == 2) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 请求当前页数据
     */
    private void loadData() {
        // A network type of -1 is treated as offline: no request is sent, and the refresh
        // indicators are closed here because no callback will close them.
        if (NetworkUtils.getNetworkType(this) == -1) {
            CommonUtils.showToast(this, "没有网络连接,请检查你的网络环境");
            // Page 1 has nothing to keep, so the error state replaces the list; on a later page
            // the number is rolled back so the next pull-up retries it.
            if (page == 1) {
                showEmptyState(2);
                listView.setVisibility(View.GONE);
            } else {
                page -= 1;
            }
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
        } else {
            // Each request carries the shared base parameters plus the page number as a string.
            HashMap<String, String> params = CommonUtils.getBaseParams();
            params.put("page", "" + page);
            HttpUtil.request(ApiConfig.getUrl(requestPath), new RequestParams(params),
                    new HttpResponseHandler(NewLikeResponse.class) {
                        @Override
                        public void onSuccess(HttpBaseResponse hbr) {
                            // Both indicators are closed whichever gesture started the load.
                            refreshListView.onPullDownRefreshComplete();
                            refreshListView.onPullUpRefreshComplete();
                            loaded = true;
                            // Result 1 marks success; any other result shows the server message
                            // and rolls page back for pages past 1, leaving the current view as it
                            // is.
                            if (hbr.getResult() == 1) {
                                NewLikeResponse response = (NewLikeResponse) hbr;
                                if (response != null && response.getData() != null && response.getData()
                                        .getList() != null && response.getData().getList().size() > 0) {
                                    // Only a non-empty list reaches updateList, so its own empty
                                    // branch is not hit from here.
                                    updateList(response.getData().getList());
                                } else {
                                    // An empty page 1 shows the no-data state and hides the list.
                                    // An empty later page ends paging.
                                    if (page == 1) {
                                        showEmptyState(1);
                                        listView.setVisibility(View.GONE);
                                    } else {
                                        hasMore = false;
                                        refreshListView.setHasMoreData(false);
                                    }
                                }
                            } else {
                                CommonUtils.showToast(NewLikeNearActivity.this, hbr.getMsg());
                                if (page > 1) {
                                    page -= 1;
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            // Same rollback as the offline path: page 1 shows the error state, and
                            // later pages step page back by one.
                            if (page == 1) {
                                showEmptyState(2);
                                listView.setVisibility(View.GONE);
                            } else {
                                page -= 1;
                            }
                            refreshListView.onPullDownRefreshComplete();
                            refreshListView.onPullUpRefreshComplete();
                            loaded = true;
                        }
                    });
        }
    }

    private void updateList(List<NewLikeResponse.NewLike> list) {

        // Page 1 replaces the rows and brings back the list that the empty or error states hid.
        if (page == 1) {
            listView.setVisibility(View.VISIBLE);
            showEmptyState(0);
            newLikes.clear();
        }
        if (null != list && list.size() > 0) {
            newLikes.addAll(list);
            adapter.notifyDataSetChanged();

            // A page shorter than 20 rows is taken as the last one: a full page of 20 keeps paging
            // on, while a page of 12 turns it off.
            if (list.size() < 20) {
                hasMore = false;
            } else {
                hasMore = true;
            }
        } else {
            hasMore = false;
        }

        // Passes the flag to the list so the footer stops offering more loads once it is false.
        refreshListView.setHasMoreData(hasMore);
    }

    public interface OnIndexSelectedListener {
        public void onIndexSelected(int index);
    }
}
