/*
 * Shows nearby live rooms in a pull-to-refresh grid topped by two headers: one inflated from
 * ranking_header_layout and one that carries a no-data notice. initViews builds both headers,
 * wires the two ranking entries to open their activities and starts with the grid visible. The
 * first fetch comes from lazyLoad, at most once, while a pull-down always fetches again through
 * loadNearestRooms. A successful response either fills the shared rooms list through showRooms or
 * switches to the no-content panel through showState. hasLoaded, set by every response and
 * failure, is the shared state that stops further lazy loads.
 */
package com.zenroro.club.sv.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.BaseFragment;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshGridViewWithHeaderFooter;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.http.hall.FoundResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.live.activity.UserConsumPtionActivity;
import com.zenroro.club.sv.live.activity.UserConsumStarActivity;
import com.zenroro.club.sv.live.adapter.NearbyAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveFoundFragment extends BaseFragment implements android.view.View.OnClickListener {

    private PullToRefreshGridViewWithHeaderFooter refreshGridView;
    private GridViewWithHeaderAndFooter             gridView;
    private NearbyAdapter                             adapter;

    /**
     * Shared with NearbyAdapter; showRooms clears and refills it in place before notifying the
     * adapter.
     */
    private ArrayList<HallMasterData> rooms = new ArrayList<>();

    private WeakReference<Activity>                 activityRef;

    private View 						          headerView;					 // 头部view
    private View								  noDataView;         // 添加到头部再显示

    /**
     * The two entries of the header inflated from ranking_header_layout; each opens its own
     * activity on tap.
     */
    private RelativeLayout                        redListLayout;
    private RelativeLayout                        regalListLayout;

    private ScrollView noContentScroll;
    private ImageView  noContentImage;
    private TextView   noContentText;

    private boolean                                  viewCreated;
    /**
     * Set by every response or failure of loadNearestRooms; once it is true, lazyLoad never
     * requests again.
     */
    private boolean                           hasLoaded;

    public static LiveFoundFragment newInstance() {
        Bundle bundle = new Bundle();
        LiveFoundFragment fragment = new LiveFoundFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_found, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unlike the follow page, nothing is loaded here; loading waits for lazyLoad, and
        // viewCreated tells it the views exist.
        this.initViews(view);
        viewCreated = true;
    }

    private void initViews(View view) {

        activityRef = new WeakReference<Activity>(this.getActivity());

        // Inflated without a parent and hidden until showRooms runs, so the no-data header stays
        // out of sight before the first successful load.
        headerView = LayoutInflater.from(this.getActivity()).inflate(R.layout.nearby_fragment_headerview_layout, null);
        headerView.setVisibility(View.GONE);
        noDataView = headerView.findViewById(R.id.tv_nearby_headerview_nodata);

        View rankingHeader = LayoutInflater.from(this.getActivity()).inflate(R.layout.ranking_header_layout, null);
        redListLayout   = (RelativeLayout)rankingHeader.findViewById(R.id.redlist);
        regalListLayout = (RelativeLayout)rankingHeader.findViewById(R.id.regallist);

        redListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // startActivity is called on the fragment; activityRef.get() only supplies the
                // Context and would be null once the activity has been collected.
                Intent intent = new Intent(activityRef.get(), UserConsumStarActivity.class);
                startActivity(intent);
            }
        });

        regalListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activityRef.get(), UserConsumPtionActivity.class);
                startActivity(intent);
            }
        });

        refreshGridView = (PullToRefreshGridViewWithHeaderFooter) view.findViewById(R.id.nearby_user_list);
        refreshGridView.setPullLoadEnabled(false);
        refreshGridView.setScrollLoadEnabled(true);

        // Headers are added in order, so the ranking header sits above the no-data header, and
        // both go in before the adapter is set.
        gridView = (GridViewWithHeaderAndFooter) refreshGridView.getRefreshableView();
        gridView.addHeaderView(rankingHeader);

        gridView.addHeaderView(headerView);
        adapter = new NearbyAdapter(activityRef, rooms);
        gridView.setAdapter(adapter);

        // These lookups must come before showState(0), which touches noContentScroll; calling it
        // earlier would throw a NullPointerException.
        noContentScroll = (ScrollView)view.findViewById(R.id.no_content_scrollview);
        noContentImage  = (ImageView)view.findViewById(R.id.no_content_img);
        noContentText   = (TextView)view.findViewById(R.id.no_content_text);
        showState(0);

        refreshGridView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridViewWithHeaderAndFooter>() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
                        loadNearestRooms();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
                        // DO nothing.
                    }
                });

    }

    /**
     * State 0 shows the grid and hides the panel, 1 shows the empty-data image and text, and 2
     * shows the network image and text; any other value changes nothing. For example, showState(1)
     * hides the whole grid, so the headers disappear along with the rooms.
     */
    private void showState(int state) {
        if (state == 0){
            gridView.setVisibility(View.VISIBLE);
            noContentScroll.setVisibility(View.GONE);
        } else if (state == 1) {
            gridView.setVisibility(View.GONE);
            noContentScroll.setVisibility(View.VISIBLE);
            noContentImage.setImageResource(R.drawable.no_content_hall);
            noContentText.setText("暂无数据");
        } else if (state == 2) {
            gridView.setVisibility(View.GONE);
            noContentScroll.setVisibility(View.VISIBLE);
            noContentImage.setImageResource(R.drawable.no_content_net);
            noContentText.setText("你的网络不好，请稍候重试");
        }
    }

    /**
     * Always reveals the header. A non-empty list replaces rooms, returns to state 0, hides the
     * no-data text and redraws; a null or empty list clears rooms and only makes the no-data text
     * visible.
     */
    private void showRooms(List<HallMasterData> roomsData) {
        rooms.clear();
        headerView.setVisibility(View.VISIBLE);
        if (roomsData != null && roomsData.size() > 0) {
            rooms.addAll(roomsData);
            showState(0);
            noDataView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            return;
        }
        noDataView.setVisibility(View.VISIBLE);
    }

    /**
     * Posts the login parameters to the nearest-rooms endpoint; of the response data, only the
     * new_room list is read.
     */
    private void loadNearestRooms() {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        String url = UrlConfig.buildApiUrl("/live/home/nearest");
        ApiClient.post(url, new RequestParams(params), new JsonResponseHandler(FoundResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse baseResponse) {
                // The indicators stop and setHasMoreData(false) is applied before the result is
                // checked, so they also stop on an error result.
                refreshGridView.onPullDownRefreshComplete();
                refreshGridView.onPullUpRefreshComplete();
                refreshGridView.setHasMoreData(false);

                // hasLoaded is set before the result is checked, so an error result also stops
                // lazyLoad from requesting again.
                hasLoaded = true;

                // Result 1 with a non-empty new_room shows the rooms; result 1 with null data or
                // an empty list shows state 1; any other result shows the server message as a
                // toast and leaves the view as it was.
                if (baseResponse.getResult() == 1) {
                    FoundResponse response = (FoundResponse) baseResponse;

                    if (response != null && response.getData() != null) {
                        List<HallMasterData> newRoomsData = response.getData().getNew_room();
                        if(newRoomsData != null && newRoomsData.size() > 0) {
                            showRooms(response.getData().getNew_room());
                        } else {
                            showState(1);
                        }
                    } else {
                        showState(1);
                    }
                } else {
                    CommonUtils.showToast(activityRef.get(), baseResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A failed request also counts as loaded, so lazyLoad will not retry; only a
                // pull-down can.
                hasLoaded = true;
                // Failure shows neither a state panel nor a toast, so the grid keeps whatever it
                // showed before.
                refreshGridView.onPullDownRefreshComplete();
                refreshGridView.onPullUpRefreshComplete();
            }
        });
    }

    @Override
    public void lazyLoad() {
        // Requires the views, visibility and no finished request; the load is posted 200 ms later
        // on a Handler bound to the calling thread's Looper.
        if (viewCreated && isVisible && !hasLoaded) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    loadNearestRooms();
                }
            }, 200);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }
}
