/*
 * Shows the user's matched chat friends in a paged, pull-to-refresh list, fetched one page at a
 * time from the contacts endpoint. onCreate starts two independent requests: the IM SDK's recent
 * contacts, which handleRecentContacts stores, and the first friends page through loadFriends.
 * Each successful page goes through showFriends, which copies the content of any recent contact
 * whose id equals a friend's uid into that friend's sign, then appends the page to friendList, the
 * list the adapter shows. pageIndex and hasMore carry paging state between pull gestures and
 * responses, and loadSerial drops responses from superseded requests. showState switches between
 * the list, an empty notice and a no-network notice.
 */
package com.zenroro.club.sv.msg.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.zenroro.club.sv.bean.http.recharge.FriendMatchResponse;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.utils.CommonParams;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.msg.adapter.FriendMatchAdapter;
import com.zenroro.club.sv.msg.chat.ChatCustomization;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.strawberry.chat.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 匹配聊天列表
 */
public class MatchFriendsListActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;

    private View backButton;

    private PullToRefreshListView refreshListView;

    private ListView listView;

    private FriendMatchAdapter adapter;

    private LinearLayout emptyLayout;

    private ImageView emptyImage;

    private TextView emptyText;

    private List<FriendMatchResponse.myFriends> friends = new ArrayList<>();

    /**
     * The single list instance passed to the adapter; it is cleared and appended in place, never
     * replaced.
     */
    private List<FriendMatchResponse.myFriends> friendList = new ArrayList<>();

    /**
     * Empty until the SDK query in onCreate returns a non-null list; showFriends reads it as each
     * page arrives.
     */
    private List<RecentContact> recentContacts = new ArrayList<>();

    /**
     * 1-based page number sent to the server. It is incremented before a load-more request and
     * decremented again if that request fails, so the next scroll retries the same page.
     */
    private int pageIndex = 1;

    /**
     * Set false when a page comes back empty or with fewer than 10 friends. Pull-up does nothing
     * while it is false, and pull-down resets it.
     */
    private boolean hasMore = true;

    /**
     * Numbers each request, so only the latest response updates the list.
     */
    private int loadSerial = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_friends_list);
        initViews();
        // Runs alongside loadFriends. A friends page that arrives before this result has no
        // recent-contact text merged into it.
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper() {
            @Override
            public void onResult(int code, Object result, Throwable exception) {
                handleRecentContacts(code, (List<RecentContact>) result, exception);
            }
        });
        loadFriends();
    }

    private void initViews() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.match_friends_list_lv);
        // Loading more is triggered by scrolling to the end of the list, not by a pull-up gesture.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        backButton = findViewById(R.id.top_back);
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText(getResources().getString(R.string.chatfridens));
        backButton.setOnClickListener(this);

        listView = refreshListView.getRefreshableView();
        emptyLayout = (LinearLayout) findViewById(R.id.no_content);
        emptyImage = (ImageView) findViewById(R.id.no_content_img);
        emptyText = (TextView) findViewById(R.id.no_content_text);
        // Starts in the list state; it changes only after a response or a failed network check.
        showState(0);

        adapter = new FriendMatchAdapter(friendList,MatchFriendsListActivity.this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows without a uid are ignored on tap.
                if(!TextUtils.isEmpty(((FriendMatchResponse.myFriends)parent.getAdapter().getItem(position)).getUid())){
                    ChatCustomization.startChat(MatchFriendsListActivity.this,
                            ((FriendMatchResponse.myFriends)parent.getAdapter().getItem(position)).getUid(), null,((FriendMatchResponse.myFriends)parent.getAdapter().getItem(position)).getNickname());
                }
            }
        });

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<android.widget.ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<android.widget.ListView> refreshView) {
                // Pull-down restarts at page 1, and showFriends then clears friendList before
                // adding the fresh page.
                pageIndex = 1;
                hasMore = true;
                loadFriends();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<android.widget.ListView> refreshView) {
                if(hasMore){
                    pageIndex++;
                    loadFriends();
                }
            }
        });
    }

    /**
     * 0 shows the list, 1 the no-friends notice and 2 the network notice; any other value leaves
     * the views unchanged.
     */
    private void showState(int state) {
        if (state == 0) {
            //有数据
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else if (state == 1) {
            //无数据
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.no_content_contact);
            emptyText.setText("还没有聊天好友");
        } else if (state == 2) {
            //无网络
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.no_content_net);
            emptyText.setText("你的网络不好，请稍候重试");
        }
    }

    /**
     * 加载聊天有匹配的好友
     *
     */
    private void loadFriends() {
        // A network type of -1 is treated as offline: no request is sent and both refresh
        // indicators are stopped. On page 1 the network notice is shown. On a later page pageIndex
        // is stepped back, for example from 3 to 2, so the next scroll asks for page 3 again.
        if (NetworkUtils.getNetworkType(this) == -1) {
            CommonUtils.showToast(this, "没有网络连接,请检查你的网络环境");
            dismissProgerssDialog();
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
            if (pageIndex == 1) {
                showState(2);
            } else {
                pageIndex--;
            }
        } else {
            // raw map so that RequestParams takes its Map constructor
            Map params = CommonParams.getCommonParams();
            params.put("page", pageIndex + "");
            // Each request takes a new serial. Example: page 3 is loading with serial 3 when the
            // user pulls down. The reload takes serial 4, so when page 3 arrives its serial 3 no
            // longer equals loadSerial and the response is dropped.
            final int serial = ++loadSerial;
            ApiClient.post(UrlConfig.buildApiUrl("/v1-1/im/contacts"),
                    new RequestParams(params),
                    new JsonResponseHandler(FriendMatchResponse.class) {
                        @Override
                        public void onSuccess(HttpBaseResponse response) {
                            if (serial != loadSerial) {
                                return;
                            }
                            refreshListView.onPullDownRefreshComplete();
                            refreshListView.onPullUpRefreshComplete();
                            if (response == null || response.getResult() != 1) {
                                // A rejected page 1 keeps pageIndex at 1 and leaves the current
                                // views as they are.
                                if (pageIndex > 1) {
                                    pageIndex--;
                                }
                            } else {
                                FriendMatchResponse response1 = (FriendMatchResponse) response;
                                // An empty or missing contact list ends paging. Only on page 1
                                // does it switch to the no-friends notice, so rows from earlier
                                // pages stay visible.
                                if (response1 == null || response1.getData() == null || response1.getData().getContacts()==null ||response1.getData().getContacts().size() <= 0) {
                                    hasMore = false;
                                    refreshListView.setHasMoreData(false);
                                    if (pageIndex == 1) {
                                        showState(1);
                                    }
                                } else {
                                    showFriends(response1.getData().getContacts());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            if (serial != loadSerial) {
                                return;
                            }
                            // Same rollback as the offline branch: page 1 shows the network
                            // notice, and a later page undoes the increment.
                            if (pageIndex == 1) {
                                showState(2);
                            } else {
                                pageIndex--;
                            }
                            refreshListView.onPullDownRefreshComplete();
                            refreshListView.onPullUpRefreshComplete();
                        }
                    });
        }
    }

    private void showFriends(List<FriendMatchResponse.myFriends> friends) {
        // Page 1 replaces the list; later pages append to it.
        if (pageIndex == 1) {
            friendList.clear();
        }
        // Compares each recent contact's contactId with each friend's uid and copies the contact's
        // content into the friend's sign. A friend with no matching recent contact keeps its sign
        // as received.
        for(int i=0;i<recentContacts.size();i++){
            for(int j=0;j<friends.size();j++){
                if(recentContacts.get(i).getContactId().equals(friends.get(j).getUid())){
                    friends.get(j).setSign(recentContacts.get(i).getContent());
                }
            }
        }

        if (friends != null && friends.size() > 0) {
            friendList.addAll(friends);
            showState(0);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // A full page is taken to be 10 friends: a page of 10 leaves hasMore true, while a
            // page of 7 marks it as the last.
            if (friends.size() < 10) {
                hasMore = false;
            } else {
                hasMore = true;
            }
        } else {
            hasMore = false;
        }
        // Keeps the list footer's more-data state in step with hasMore.
        refreshListView.setHasMoreData(hasMore);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 处理最近联系人列表
     *
     */
    private void handleRecentContacts(int code, List<RecentContact> recents, Throwable e) {
        // A null result keeps the current recentContacts; code and exception are not consulted.
        if (recents == null) {
            return;
        }
        recentContacts = recents;
    }
}
