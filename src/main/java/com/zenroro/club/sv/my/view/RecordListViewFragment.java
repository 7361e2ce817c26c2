/*
 * Lists the user's wallet records a page at a time from /user/wallet_record under a placeholder
 * header, sending the type that recordType returns. newInstance and withArguments put position and
 * header height into the arguments, and onCreateView reads them to build the list, header, footer
 * and scroll listener. The base class's lazyLoad reaches loadData when the view is prepared and
 * visible, which loads page 1. Reaching the footer while idle loads the next page. Callbacks
 * append rows, show the no-data or network panel, stop paging on an empty answer, or step page
 * back on failure.
 */
package com.zenroro.club.sv.my.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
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

/**
 * Wallet record list that asks for type "all" (subclasses: one kind of record). Pages are fetched
 * one at a time and appended below a placeholder header sized by the height argument.
 */
public class RecordListViewFragment extends ScrollTabHolderFragment {

    public final static String TAG = RecordListViewFragment.class.getSimpleName();

    /**
     * This is static, so newInstance writes it and the value passed last is kept here; each
     * instance reads its own height from its arguments in onCreateView.
     */
    private static int headerHeight;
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
     * Set by either callback and never cleared; lazyLoad uses it to let only the first load reach
     * loadData.
     */
    private boolean dataLoaded;
    private View headerView;
    /**
     * 1-based page sent with each request; raised before a scroll-triggered load and stepped back
     * when that load cannot be sent or fails.
     */
    private int page = 1;
    /**
     * Cleared by any empty answer, on the first page or a later one, after which scrolling loads
     * nothing.
     */
    private boolean hasMore = true;

    /**
     * Handed to the adapter in onCreateView; appendRecords adds to it and then notifies the
     * adapter.
     */
    private List<RecordDetailsResponse.RecordDetails> records = new ArrayList<RecordDetailsResponse.RecordDetails>();

    /**
     * Posted requests still waiting for a callback; the scroll listener needs 0, so at most one
     * page request runs at a time.
     */
    private int pendingRequests = 0;
    private Handler handler = new Handler();


    /**
     * Position and height go into the arguments bundle; the height is also kept in the static
     * field.
     */
    public static Fragment newInstance(int position, int height) {
        return withArguments(new RecordListViewFragment(), position, height);
    }

    /** Sets up f, of this class or a subclass for one record type, as newInstance describes. */
    protected static Fragment withArguments(RecordListViewFragment f, int position, int height) {
        Bundle b = new Bundle();
        headerHeight = height;
        b.putInt("position", position);
        b.putInt("height", height);
        // Arguments must be in place before the fragment's view is created, because onCreateView
        // reads both keys from them.
        f.setArguments(b);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The pager index passed to the host with each forwarded scroll event.
        position = getArguments().getInt("position");

        final View layout =  inflater.inflate(R.layout.fragment_record, container, false);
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

        LayoutInflater inflaterNew = inflater;
        // Inflated against listView without attaching, so it gets ListView-compatible layout
        // params; its inner view then takes the height argument, pushing the first record that
        // many pixels down.
        View placeHolderView = inflaterNew.inflate(R.layout.header_placeholder, listView, false);
        headerView = placeHolderView.findViewById(R.id.mFrameMenu);

        ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
        // The static headerHeight is used only when the arguments have no "height" key.
        layoutParams.height = getArguments().getInt("height", headerHeight);
        headerView.setLayoutParams(layoutParams);

        // Header and footer are added before setAdapter, which older ListView versions require;
        // the header takes position 0 and the first record position 1.
        listView.addHeaderView(placeHolderView);
        listView.addFooterView(footerView);

        adapter = new RecordListAdapter(records,activityRef);

        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes header and footer, so this fires when the footer is the last
                // visible row. Example: 1 header, 30 records and 1 footer give 32, so last visible
                // position 31 asks for page 2 when idle, more remains and nothing is pending.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
                        && hasMore && pendingRequests == 0) {
                    footerView.setVisibility(View.VISIBLE);
                    page += 1;
                    loadRecords();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Null after onDetach; scroll events are then dropped.
                if (scrollTabHolder != null){
                    scrollTabHolder.onScroll2(view, firstVisibleItem, visibleItemCount, totalItemCount, position);
                }
            }
        });


        return layout;
    }

    @Override
    public void onScrollPositionChanged(int y, int firstVisibleItem) {

        // Position 1 is the first record under the header. A y of 0 is ignored once the list has
        // scrolled past the header, so the list is not pulled back; with y 0 and the header still
        // in view, the first record snaps to the top.
        if(listView != null && (y!=0 || listView.getFirstVisiblePosition()<1)){
            listView.setSelectionFromTop(1,y); //将头部下的第一项定位到距顶部 y 处
        }
    }

    /**
     * Style 0 hides the panel, 1 shows the no-data image and text, and 2 the network-error image
     * and text; any other value changes nothing.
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
        // A network type of -1 counts as no connection. Later pages get the toast and step page
        // back to the one that was not loaded.
        if (NetworkUtils.getNetworkType(activityRef.get()) == -1) {
            CommonUtils.showToast(activityRef.get(), "没有网络连接,请检查你的网络环境");
            // Page 1 has nothing listed yet, so the network panel replaces the list.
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
        // recordType is called for every request, so an override's value is sent with each page.
        params.put("type", recordType());
        // Raised before posting and lowered in both callbacks, which keeps scroll paging blocked
        // while this request is out.
        pendingRequests++;
        ApiClient.post(UrlConfig.buildApiUrl("/user/wallet_record"), new RequestParams(params), new JsonResponseHandler(RecordDetailsResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // This is set on any response, even when result is not 1, so lazyLoad will not
                // start the first load again.
                pendingRequests--;
                dataLoaded = true;
                // A result other than 1 leaves the views unchanged.
                if (response.getResult() == 1) {
                    RecordDetailsResponse recordResponse = (RecordDetailsResponse) response;
                    if(recordResponse.getData() != null && recordResponse.getData().size()>0){
                        // A non-empty page is appended and the footer keeps its loading text for
                        // the next scroll.
                        appendRecords(recordResponse.getData());
                    }else{
                        // Cleared before the page check, so an empty first page also stops paging,
                        // not only a later one.
                        hasMore = false;
                        if(page == 1){
                            showEmptyState(1);
                            listView.setVisibility(View.GONE);
                        }else {
                            footerProgressBar.setVisibility(View.GONE);
                            footerRefreshText.setVisibility(View.VISIBLE);
                            footerRefreshText.setText("已经到底部了");

                        }

                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {

                pendingRequests--;
                dataLoaded = true;
                // A failed later page steps back so the next scroll retries it. Example: page 2
                // fails, page returns to 1, and the next idle scroll at the bottom asks for 2
                // again.
                if (page == 1) {
                    showEmptyState(2);
                    listView.setVisibility(View.GONE);
                } else {
                    page -= 1;
                }
            }
        });

    }



    /** The "type" asked for: "all" here; subclasses list one kind of record. */
    protected String recordType() {
        return "all";
    }

    private void appendRecords(List<RecordDetailsResponse.RecordDetails> recordsAppend) {
        // Null or empty input leaves the list and footer unchanged.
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
        // After any answer, visibility changes do not reach loadData, so records are not loaded
        // twice.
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
