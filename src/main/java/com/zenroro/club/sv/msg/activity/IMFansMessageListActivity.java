/*
 * Shows follow messages from "/message/follow" in a pull-to-refresh list, where pulling down
 * reloads page 1 and scrolling to the end loads the next page. loadMessages first checks for a
 * connection and only then posts; both callbacks complete the refresh indicators, and a non-empty
 * result goes to addMessages, which merges the rows and decides hasMore from the batch size.
 * showEmptyState switches the placeholder between hidden, no data and network error. Failures on
 * later pages roll page back so the same page is fetched on the next attempt.
 */
package com.zenroro.club.sv.msg.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.zenroro.club.sv.bean.http.MsgSystemOfficiResponse;
import com.zenroro.club.sv.bean.http.MsgSystemOfficiResponse.MsgSystem;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.msg.adapter.SystemMessageAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IMFansMessageListActivity extends BaseActivity implements OnClickListener {

	private PullToRefreshListView pullListView;

	private View backButton;
	private ListView listView;
	private TextView titleText;

	private List<MsgSystem> messages = new ArrayList<MsgSystem>();
	/**
	 * The page number is 1-based and reset to 1 by pull-down.
	 */
	private int page = 1;
	/**
	 * Becomes false after a batch of fewer than 20 rows or an empty one; passed to the list to
	 * stop scroll-loading.
	 */
	private boolean hasMore = true;
	/**
	 * Set to true once any response or failure arrives, and it stays true afterwards.
	 */
	private boolean requestDone;
	private SystemMessageAdapter adapter;

	private ScrollView emptyScroll;
	private ImageView emptyImage;
	private TextView emptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imfans_message_list);
		initViews();
		loadMessages();
	}

	private void initViews() {
		pullListView = (PullToRefreshListView) findViewById(R.id.im_fans_message_list_lv);
		// The pull-up gesture is off; reaching the end by scrolling triggers onPullUpToRefresh
		// instead.
		pullListView.setPullLoadEnabled(false);
		pullListView.setScrollLoadEnabled(true);

		listView = pullListView.getRefreshableView();

		listView.setDividerHeight(0);

		adapter = new SystemMessageAdapter(IMFansMessageListActivity.this, messages);
		listView.setAdapter(adapter);

		emptyScroll = (ScrollView) findViewById(R.id.no_content_scrollview);
		emptyImage = (ImageView) findViewById(R.id.no_content_img);
		emptyText = (TextView) findViewById(R.id.no_content_text);
		// The placeholder starts hidden and the list visible until a response says otherwise.
		showEmptyState(0);
		pullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				// Resetting hasMore lets a list that was marked complete page again after a
				// refresh.
				hasMore = true;
				loadMessages();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With hasMore false no request is made and page stays unchanged.
				if (hasMore) {
					page++;
					loadMessages();
				}
			}
		});

		backButton = findViewById(R.id.top_back);
		titleText = (TextView) findViewById(R.id.top_title);
		titleText.setText("我的粉丝");
		backButton.setOnClickListener(this);
	}

	// 0: hide the placeholder, 1: no data, 2: network error
	private void showEmptyState(int what) {
		if (what == 0) {
			emptyScroll.setVisibility(View.GONE);
		} else if (what == 1) {
			emptyScroll.setVisibility(View.VISIBLE);
			emptyImage.setImageResource(R.drawable.no_content_hall);
			emptyText.setText("暂无数据");
		} else if (what == 2) {
			emptyScroll.setVisibility(View.VISIBLE);
			emptyImage.setImageResource(R.drawable.no_content_net);
			emptyText.setText("你的网络不好，请稍候重试");
		}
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

	public void loadMessages() {

		// A network type of -1 is treated as no connection, and no request is sent.
		if (NetworkUtils.getNetworkType(IMFansMessageListActivity.this) == -1) {
			CommonUtils.showToast(IMFansMessageListActivity.this, "没有网络连接,请检查你的网络环境");
			// Both indicators are completed because either gesture may have started this load.
			pullListView.onPullDownRefreshComplete();
			pullListView.onPullUpRefreshComplete();
			// Page 1 shows the network-error placeholder; a later page only rolls back so the next
			// scroll asks for it again.
			if (page == 1) {
				showEmptyState(2);
				listView.setVisibility(View.GONE);
			} else {
				page--;
			}
		} else {

			HashMap<String, String> params = CommonUtils.getLoginParams();
			params.put("page", page + "");
			ApiClient.post(UrlConfig.buildApiUrl("/message/follow"),new RequestParams(params), new JsonResponseHandler(MsgSystemOfficiResponse.class) {
				@Override
				public void onSuccess(HttpBaseResponse response) {

					pullListView.onPullDownRefreshComplete();
					pullListView.onPullUpRefreshComplete();
					requestDone = true;
					if (response.getResult() == 1) {
						MsgSystemOfficiResponse res = (MsgSystemOfficiResponse) response;
						if (res.getData() != null && res.getData().getList() != null && res.getData().getList().size() > 0) {
							addMessages(res.getData().getList());
						} else {
							// An empty later page keeps the existing rows; only page 1 shows the
							// no-data placeholder.
							if (page == 1) {
								showEmptyState(1);
								pullListView.setVisibility(View.GONE);
							}
						}
					} else {
						// The server's message is shown, and page and rows are left as they are.
						CommonUtils.showToast(IMFansMessageListActivity.this, response.getMsg());
					}
				}

				@Override
				public void onFailure(Throwable error) {
					// Example: if page 3 fails, page returns to 2 and the next scroll requests 3
					// again.
					if (page == 1) {
						showEmptyState(2);
						listView.setVisibility(View.GONE);
					} else {
						page--;
					}
					pullListView.onPullDownRefreshComplete();
					pullListView.onPullUpRefreshComplete();
					requestDone = true;
				}
			});
		}
	}

	private void addMessages(List<MsgSystem> list) {
		// Page 1 replaces the rows and brings the list back from any placeholder, so after a
		// pull-down the old rows stay until new data arrives.
		if (page == 1) {
			listView.setVisibility(View.VISIBLE);
			showEmptyState(0);
			messages.clear();
		}
		if (list != null && list.size() > 0) {
			messages.addAll(list);
			adapter.notifyDataSetChanged();
			// A full batch of 20 means more may follow: 20 rows keep hasMore true, 13 rows set it
			// false.
			if (list.size() < 20) {
				hasMore = false;
			} else {
				hasMore = true;
			}
		} else {
			hasMore = false;
		}
		pullListView.setHasMoreData(hasMore);
	}
}
