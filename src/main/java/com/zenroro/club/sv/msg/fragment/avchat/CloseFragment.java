/*
 * Shows a paged list of friends fetched from the server. Pulling down reloads from page 1, and
 * scrolling to the bottom asks for the next page. onViewCreated sets up the views, then an adapter
 * over the friends list, then makes the first request. The page and hasMore fields are shared by
 * the refresh listener, loadFriends and appendFriends. The request path comes from the protected
 * listPath, and a first page that is empty or fails swaps the list for a no-content panel.
 */
package com.zenroro.club.sv.msg.fragment.avchat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.BaseFragment;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.zenroro.club.sv.bean.Friends;
import com.zenroro.club.sv.bean.http.StudyFriendsResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.CommonParams;
import com.zenroro.club.sv.msg.adapter.FriendListAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 亲密好友
 */
public class CloseFragment extends BaseFragment {

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private FriendListAdapter adapter;
    private ScrollView noContentScroll;
    private ImageView noContentImage;
    private TextView noContentText;

    /**
     * Backing list handed to the adapter once; appendFriends changes it in place, so the adapter
     * sees new rows after notifyDataSetChanged without being replaced.
     */
    private List<Friends> friends;
    /**
     * Page number sent to the server, starting at 1. The scroll listener raises it, a refresh
     * resets it, and a failed later page lowers it again.
     */
    private int page = 1;
    /**
     * Turns false when a page returns fewer than 50 rows or none, which makes onPullUpToRefresh do
     * nothing.
     */
    private boolean hasMore = true;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: initAdapter sets the adapter on listView, which initViews must have
        // found, and loadFriends' callbacks use both refreshListView and adapter.
        initViews(view);
        initAdapter();
        loadFriends();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_follow_layout, null);
    }

    private void initViews(View view) {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.follow_lv);
        // Pull-up loading is off. Scrolling to the bottom is what calls onPullUpToRefresh.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        listView = refreshListView.getRefreshableView();
        listView.setDividerHeight(0);
        noContentScroll = (ScrollView) view.findViewById(R.id.no_content_scrollview);
        noContentImage = (ImageView) view.findViewById(R.id.no_content_img);
        noContentText = (TextView) view.findViewById(R.id.no_content_text);
        // The no-content panel starts hidden and appears only after a load finds nothing or fails.
        showEmptyState(0);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh restarts paging; the old rows stay on screen until appendFriends
                // clears them when page 1 arrives.
                page = 1;
                hasMore = true;
                CloseFragment.this.loadFriends();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With hasMore false the bottom scroll neither raises page nor sends a request, so
                // paging stops after the last short page.
                if (hasMore) {
                    ++page;
                    loadFriends();
                }
            }
        });

    }

    private void initAdapter() {
        friends = new ArrayList<Friends>();
        adapter = new FriendListAdapter(friends, getActivity());
        listView.setAdapter(adapter);
    }

    /**
     * Type 0 hides the panel, 1 shows the no-data image and text, and 2 shows the network image
     * and retry text; any other value leaves the panel as it is.
     */
    private void showEmptyState(int type) {
        if (type == 0) {
            noContentScroll.setVisibility(View.GONE);
        } else if (type == 1) {
            noContentScroll.setVisibility(View.VISIBLE);
            noContentImage.setImageResource(R.drawable.no_content_contact);
            noContentText.setText("暂无数据");
        } else if (type == 2) {
            noContentScroll.setVisibility(View.VISIBLE);
            noContentImage.setImageResource(R.drawable.no_content_net);
            noContentText.setText("你的网络不好，请稍候重试");
        }
    }

    @Override
    public void lazyLoad() {
        if (isPrepared && !hasLoaded) {
        }
    }

    /** The list this page shows; the follow and fans pages name their own. */
    protected String listPath() {
        return "/v1-1/match/sweet_friend";
    }

    /**
     * The common parameters plus the current page go to listPath. page is read again when the
     * reply arrives, so its value at that moment decides whether rows are cleared or appended.
     */
    private void loadFriends() {
        Map<String, String> map = CommonParams.getParams();
        map.put("page", "" + page);
        ApiClient.post(UrlConfig.buildApiUrl(listPath()), new RequestParams(map), new JsonResponseHandler(StudyFriendsResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Both indicators are ended because the handler cannot tell whether a pull-down or
                // a scroll started this load.
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
                // A reply whose result is not 1 ends the indicators but leaves the rows, the empty
                // state and hasMore unchanged.
                if (response != null && response.getResult() == 1) {
                    StudyFriendsResponse studyFriendsResponse = (StudyFriendsResponse) response;
                    // A missing or empty list ends paging; on page 1 it hides the list and shows the
                    // no-data state.
                    if (studyFriendsResponse == null || studyFriendsResponse.getData() == null || studyFriendsResponse.getData().getList() == null || studyFriendsResponse.getData().getList().size() <= 0) {
                        if (page == 1) {
                            listView.setVisibility(View.GONE);
                            showEmptyState(1);
                        } else {
                            // An empty later page is passed on as null, so appendFriends keeps the
                            // existing rows, sets hasMore to false and tells the list there is no
                            // more data.
                            appendFriends(null);
                        }
                    } else {
                        int size = studyFriendsResponse.getData().getList().size();
                        for (int i = 0; i < size; i++) {
                            // Each row is given view type 1 before it reaches the adapter.
                            studyFriendsResponse.getData().getList().get(i).setViewType(1);
                        }

                        appendFriends(studyFriendsResponse.getData().getList());
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A failure on page 1 hides the list and shows the network-error state; a later
                // page steps back so that the next scroll asks for it again.
                if (page == 1) {
                    listView.setVisibility(View.GONE);
                    showEmptyState(2);
                } else {
                    page--;
                }
                // getActivity and getString need the fragment to be attached, so the toast is
                // skipped once it has left its activity.
                if (isAdded()) {
                    CommonUtils.showToast(getActivity(), getString(R.string.fail_to_net));
                }
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();

            }
        });
    }

    /**
     * Page 1 shows the list again, hides the panel and drops the old rows before adding; later
     * pages only add. A page of 50 or more rows keeps paging on, so 50 rows gives true and 12 rows
     * gives false; null or an empty list gives false. The flag is then handed to refreshListView
     * so that it stops loading at the bottom.
     */
    private void appendFriends(List<Friends> newFriends) {
        if (page == 1) {
            listView.setVisibility(View.VISIBLE);
            showEmptyState(0);
            friends.clear();
        }
        if (newFriends != null && newFriends.size() > 0) {
            friends.addAll(newFriends);
            adapter.notifyDataSetChanged();
            if (newFriends.size() < 50) {
                hasMore = false;
            } else {
                hasMore = true;
            }
        } else {
            hasMore = false;
        }
        refreshListView.setHasMoreData(hasMore);
    }

}
