/*
 * Lists the user's wallet records a page at a time from /user/wallet_record, sending the static
 * type field as the request type. The ListView here has only a loading footer and no header, so
 * records start at position 0. The base class's lazyLoad calls loadData once the view is prepared
 * and visible, which requests page 1. The scroll listener asks for later pages when the footer is
 * reached and no request is pending. Response callbacks append rows, show the no-data or network
 * panel, end paging, or step page back after a failure.
 */
package com.zenroro.club.sv.my.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.http.RecordDetailsResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.my.adapter.RecordListAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordGrilListViewFragment extends ScrollTabHolderFragment {

    public final static String TAG = RecordGrilListViewFragment.class.getSimpleName();

    private ListView listView;
    private WeakReference<Activity> activityRef;
    private RecordListAdapter adapter;
    private ScrollView noContentScrollView;
    private ImageView noContentImage;
    private TextView noContentText;

    private View footerView ;
    private LinearLayout footerRefreshHeader;
    private TextView footerRefreshText;
    private ProgressBar footerProgressBar;
    /**
     * Set by either request callback and never cleared; lazyLoad checks it so only the first load
     * goes through loadData.
     */
    private boolean dataLoaded;
    /**
     * 1-based page sent with each request; raised before a scroll-triggered load and stepped back
     * when that load cannot be sent or fails.
     */
    private int page = 1;
    /**
     * Cleared only by an empty later page; the scroll listener requests nothing once it is false.
     */
    private boolean hasMore = true;
    /**
     * Static, so every instance sends the same value; loadRecords puts it into the request
     * unchanged.
     */
    private static String type;

    /**
     * Handed to the adapter in onCreateView; appendRecords adds to it and then notifies the
     * adapter.
     */
    private List<RecordDetailsResponse.RecordDetails> records = new ArrayList<RecordDetailsResponse.RecordDetails>();

    /**
     * Posted requests still waiting for a callback; paging only starts at 0, so at most one
     * request runs at a time.
     */
    private int pendingRequests = 0;
    private Handler handler = new Handler();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // There is no factory here, so whoever creates the fragment must set arguments;
        // getArguments() is dereferenced directly.
        position = getArguments().getInt("position");

        final View layout =  inflater.inflate(R.layout.fragment_gril_record, container, false);
        activityRef = new WeakReference<Activity>(getActivity());

        listView = (ListView) layout.findViewById(R.id.newrecord_lv);

        footerView = inflater.inflate(R.layout.footer_layout, null);
        footerRefreshHeader = (LinearLayout) footerView.findViewById(R.id.footer_refresh_header);
        footerRefreshText = (TextView) footerView.findViewById(R.id.fotter_refresh_text);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.progressBar1);

        noContentScrollView = (ScrollView) layout.findViewById(R.id.no_content_scrollview);
        noContentImage = (ImageView) layout.findViewById(R.id.no_content_img);
        noContentText = (TextView) layout.findViewById(R.id.no_content_text);

        // The no-content panel starts hidden until page 1 comes back empty or fails.
        showEmptyState(0);


        // The footer is added before setAdapter, which ListView on older Android versions
        // requires.
        listView.addFooterView(footerView);

        adapter = new RecordListAdapter(records,activityRef);

        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With no header, getCount is the records plus the footer. Example: 20 records
                // give a count of 21, so last visible position 20 (the footer) asks for page 2
                // when idle, nothing is pending and hasMore holds.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
                        && hasMore && pendingRequests == 0) {
                    footerView.setVisibility(View.VISIBLE);
                    page += 1;
                    loadRecords();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Null after onDetach; scroll events are then not forwarded to the host.
                if (scrollTabHolder != null){
                    scrollTabHolder.onScroll2(view, firstVisibleItem, visibleItemCount, totalItemCount, position);
                }
            }
        });


        return layout;
    }

    @Override
    public void onScrollPositionChanged(int y, int firstVisibleItem) {

        // With no header here, position 0 is the first record.
        if(listView != null && (y!=0 || listView.getFirstVisiblePosition()<1)){
            listView.setSelectionFromTop(0,y); //将头部下的第一项定位到距顶部 y 处
        }
    }

    /**
     * Style 0 hides the panel, 1 shows the no-data image and text, and 2 the network-error image
     * and text; other values change nothing.
     */
    private void showEmptyState(int style) {
        if (style == 0) {
            noContentScrollView.setVisibility(View.GONE);
        } else if (style == 1) {
            noContentScrollView.setVisibility(View.VISIBLE);
            noContentImage.setImageResource(R.drawable.no_content_hall);
            noContentText.setText("暂无数据");
        } else if (style == 2) {
            noContentScrollView.setVisibility(View.VISIBLE);
            noContentImage.setImageResource(R.drawable.no_content_net);
            noContentText.setText("你的网络不好，请稍候重试");
        }
    }

    public void loadRecords() {
        // A network type of -1 counts as no connection. A first page shows the network panel
        // instead of the list; a later page steps page back so the next scroll retries it.
        if (NetworkUtils.getNetworkType(activityRef.get()) == -1) {
            CommonUtils.showToast(activityRef.get(), "没有网络连接,请检查你的网络环境");
            if (page == 1) {
                showEmptyState(2);
                listView.setVisibility(View.GONE);
            } else {
                page -= 1;
            }
            return;
        }
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("page", page + "");
       params.put("type", type);
        // Raised before posting so the scroll listener waits until this request calls back.
        pendingRequests++;
        ApiClient.post(UrlConfig.buildApiUrl("/user/wallet_record"), new RequestParams(params), new JsonResponseHandler(RecordDetailsResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // This is set on any response, even when result is not 1, so lazyLoad will not
                // start the first load again.
                dataLoaded = true;
                pendingRequests--;
                // A result other than 1 changes no views.
                if (response.getResult() == 1) {
                    RecordDetailsResponse recordResponse = (RecordDetailsResponse) response;
                    if(recordResponse.getData() != null && recordResponse.getData().size()>0){
                        // Non-empty data is appended and the footer keeps showing its loading text
                        // for the next page.
                        appendRecords(recordResponse.getData());
                    }else{
                        // An empty first page shows the no-data panel and hides the list, leaving
                        // hasMore unchanged; an empty later page ends paging and shows the
                        // end-of-list text.
                        if(page == 1){
                            showEmptyState(1);
                            listView.setVisibility(View.GONE);
                        }else {
                            hasMore = false;
                            footerProgressBar.setVisibility(View.GONE);
                            footerRefreshText.setVisibility(View.VISIBLE);
                            footerRefreshText.setText("已经到底部了");

                        }

                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {

                dataLoaded = true;
                pendingRequests--;
                // On failure, page 1 shows the network panel. A later page steps back, so page 4
                // failing leaves page at 3, and the next idle scroll requests 4 again.
                if (page == 1) {
                    showEmptyState(2);
                    listView.setVisibility(View.GONE);
                } else {
                    page -= 1;
                }
            }
        });

    }



    private void appendRecords(List<RecordDetailsResponse.RecordDetails> recordsAppend) {
        // Null or empty input returns before touching the list or the footer.
        if(recordsAppend == null || recordsAppend.size() <=0  ){
            return;
        }
        records.addAll(recordsAppend);
        adapter.notifyDataSetChanged();
        footerProgressBar.setVisibility(View.VISIBLE);
        footerRefreshText.setVisibility(View.VISIBLE);
        footerRefreshText.setText("正在加载...");

    }


    @Override
    public void lazyLoad() {
        // Once any answer has arrived, becoming visible again does not trigger another load.
        if(!dataLoaded){
            super.lazyLoad();
        }
    }

    @Override
    protected void loadData() {
        // The base hook runs first, then the request for the current page.
        super.loadData();
        loadRecords();
    }
}
