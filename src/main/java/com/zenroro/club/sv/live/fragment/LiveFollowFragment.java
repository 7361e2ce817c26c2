/*
 * Shows the live rooms of hosts the user follows in a pull-to-refresh list, or recommended rooms
 * whenever the server sends any. onViewCreated builds the views, sets viewCreated and calls
 * lazyLoad. lazyLoad schedules loadFollowRooms 200 ms later, but only while the fragment is
 * visible and the list is empty; a pull-down calls loadFollowRooms directly. Each successful
 * response goes to bindFollowData, which refills the shared rooms list that FollowLiveAdapter
 * renders, so every change to rooms is followed by notifyDataSetChanged. A tap on the hall icon is
 * forwarded to whichever HallSeeListener the host has set.
 */
package com.zenroro.club.sv.live.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.BaseFragment;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.http.hall.FollowResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.live.adapter.FollowLiveAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.strawberry.chat.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveFollowFragment extends BaseFragment implements android.view.View.OnClickListener {

    private PullToRefreshListView refreshListView;
    private ListView             listView;

    private View                 emptyView;

    private ImageView            hallSeeIcon;

    private FollowLiveAdapter    adapter;

    /**
     * Single list instance given to the adapter at construction; it is cleared and refilled in
     * place, never reassigned, and while it is empty lazyLoad will fetch again.
     */
    private ArrayList<HallMasterData> rooms = new ArrayList<HallMasterData>();

    /**
     * Held weakly so the fragment does not keep its activity alive; get() returns null once the
     * activity has been collected, and the calls on it below assume it has not.
     */
    private WeakReference<Activity> activityRef;

    private boolean              viewCreated;

    private boolean              dataLoaded;

    /**
     * Tracks whether footerView is currently attached to listView, so bindFollowData never adds it
     * a second time.
     */
    private boolean              footerShown;

    private View                 footerView;

    private HallSeeListener      hallSeeListener;

    /**
     * Creates the fragment with an empty argument bundle; this class reads no arguments.
     */
    public static LiveFollowFragment newInstance() {
        Bundle bundle = new Bundle();
        LiveFollowFragment fragment = new LiveFollowFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_follow, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before viewCreated is set, because lazyLoad relies on that flag to
        // know that refreshListView and adapter exist.
        this.initViews(view);
        viewCreated = true;
        this.lazyLoad();
    }

    private void initViews(View view) {
        activityRef = new WeakReference<Activity>(this.getActivity());

        hallSeeIcon = (ImageView) view.findViewById(R.id.iv_follow_to_hall_see);
        hallSeeIcon.setOnClickListener(this);

        refreshListView = (PullToRefreshListView) view.findViewById(R.id.follow_live_list);
        // Pull-up loading is off and scroll loading is on; the pull-up callback below does
        // nothing, and each successful load calls setHasMoreData(false).
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);

        listView = refreshListView.getRefreshableView();
        emptyView = (View) view.findViewById(R.id.nofollow_live_title_layout);
        listView.setEmptyView(emptyView);

        // Sizes the list to the screen height minus the top bar, e.g. a 1920 px screen with a 150
        // px top_height gives a 1770 px list; the cast assumes the list sits in a RelativeLayout.
        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams)refreshListView.getLayoutParams();
        para.height = (int)(ScreenUtils.screenHeight - this.getResources().getDimension(R.dimen.top_height));
        refreshListView.setLayoutParams(para);

        refreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        loadFollowRooms();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Do nothing
                    }
                });

        // 添加footview,在地步显示出来
        footerView = activityRef.get().getLayoutInflater().inflate(R.layout.foot_layout, null);
        TextView foottext = (TextView) footerView.findViewById(R.id.foottext);
        RelativeLayout footmenu = (RelativeLayout) footerView.findViewById(R.id.footmenu);
        LinearLayout.LayoutParams footlayoutpara = (LinearLayout.LayoutParams)footmenu.getLayoutParams();
        // The footer row is fixed at 130 pixels whatever the screen density.
        footlayoutpara.height = 130;

        footmenu.setLayoutParams(footlayoutpara);
        foottext.setText("已经到底部了");
        // The footer is added and footerShown recorded before setAdapter, so the first bind
        // already knows the footer is present.
        listView.addFooterView(footerView);
        footerShown = true;

        adapter = new FollowLiveAdapter(activityRef.get(), rooms);
        listView.setAdapter(adapter);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)emptyView.getLayoutParams();
        // Empty-view height is the screen height minus twice the bottom bar plus 45 px, e.g. 1920
        // - 2 × 120 + 45 = 1725.
        int enLayoutWidth = (int)(ScreenUtils.screenHeight - activityRef.get().getResources().getDimension(R.dimen.live_main_bottom_height) * 2.0f + 45);
        layoutParams.height = enLayoutWidth;
    }

    /**
     * Recommended rooms win whenever that list is non-empty, and followed rooms are used only
     * otherwise; if both are null or empty, rooms stays cleared and the list redraws empty.
     */
    protected void bindFollowData(FollowResponse.FollowItemData data) {
        rooms.clear();
        // 显示为你推荐的房间
        List<HallMasterData> recommRooms = data.getRecomm_rooms();
        if (recommRooms != null && recommRooms.size() > 0) {
            rooms.addAll(recommRooms);
        } else {
            List<HallMasterData> followRooms = data.getFollow_rooms();
            if (followRooms == null || followRooms.size() <= 0) {
                // Do nothing
            } else {
                // The footer is attached only when exactly two followed rooms arrive and is
                // detached for any other count; footerShown stops addFooterView from running twice
                // in a row.
                if (followRooms.size() == 2) {
                    if (!footerShown) {
                        listView.addFooterView(footerView);
                    }
                    footerShown = true;
                } else {
                    footerShown = false;
                    listView.removeFooterView(footerView);
                }
                rooms.addAll(followRooms);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Posts the login parameters to the follow-rooms endpoint; both callbacks end the pull-down
     * and pull-up indicators, so a refresh never stays spinning.
     */
    public void loadFollowRooms() {
        HashMap<String, String> maps = CommonUtils.getLoginParams();
        String url = UrlConfig.buildApiUrl("/live/home/follow_rooms");
        ApiClient.post(url, new RequestParams(maps), new JsonResponseHandler(FollowResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse baseResponse) {
                dataLoaded = true;
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
                refreshListView.setHasMoreData(false);
                // A result of 1 with data binds it and returns without a toast. A result of 1
                // without data empties the list and still shows the server message. Any other
                // result only shows the message and leaves the old rooms in place.
                if (baseResponse.getResult() == 1) {
                    FollowResponse response = (FollowResponse) baseResponse;
                    if (response == null || response.getData() == null) {
                        rooms.clear();
                        adapter.notifyDataSetChanged();
                    } else {
                        FollowResponse.FollowItemData data = response.getData();
                        bindFollowData(data);
                        return;
                    }
                }
                CommonUtils.showToast(activityRef.get(), baseResponse.getMsg());
            }

            @Override
            public void onFailure(Throwable error) {
                // A failed request keeps the current rooms and shows no message; if the list is
                // still empty, the next lazyLoad will request again.
                dataLoaded = true;
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }
        });
    }

    @Override
    public void lazyLoad() {
        // isVisible comes from BaseFragment. A non-empty list skips the request, so once rooms are
        // shown only a pull-down refreshes them.
        if (viewCreated && isVisible) {
            if (rooms == null || rooms.size() <= 0) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loadFollowRooms();
                    }
                }, 200);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_follow_to_hall_see:
                if (hallSeeListener != null) {
                    // Passes the fixed mode 1; nothing happens when no listener has been set.
                    hallSeeListener.onHallSeeClick(1);
                }
                break;
        }
    }

    /**
     * May be set or replaced at any time; a null listener turns the icon's tap into a no-op.
     */
    public void setHallSeeListener(HallSeeListener hallSeeListener) {
        this.hallSeeListener = hallSeeListener;
    }

    /**
     * 监听用户点击发现图标.
     */
    public interface HallSeeListener {
        public void onHallSeeClick(int  mode);
    }
}
