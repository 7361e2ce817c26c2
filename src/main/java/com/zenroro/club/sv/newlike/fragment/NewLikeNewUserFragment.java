/*
 * Shows a paged list of newly joined users from the new-entrants match endpoint, loaded once when
 * the fragment is first both prepared and visible. Pull-down resets to page 1 and scroll-up asks
 * for the next page, and both go through loadData. loadData posts the page with the login
 * parameters and routes the reply to onDataLoaded or to the empty view. The page counter is raised
 * before a request and stepped back for later pages when a reply does not deliver rows.
 * setEmptyState swaps the empty view's image and text so that the no-data and no-network cases
 * look different.
 */
package com.zenroro.club.sv.newlike.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.zenroro.club.sv.bean.http.NewLikeResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.newlike.adapter.NewLikePeopleAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NewLikeNewUserFragment extends BaseFragment {

	private WeakReference<Activity> activityRef;

	private PullToRefreshListView refreshListView;
	private ListView listView;

	/**
	 * Unlike the nearby list, this adapter is given the weak reference itself rather than the
	 * activity.
	 */
	private NewLikePeopleAdapter adapter;
	private List<NewLikeResponse.NewLike> items = new ArrayList<NewLikeResponse.NewLike>();

	private int page = 1;
	private boolean hasMore = true;
	/**
	 * Set after any response, success or failure, so lazyLoad never starts a second automatic
	 * load.
	 */
	private boolean dataLoaded;
	/**
	 * These empty-view parts are not registered as the list's empty view; their visibility is
	 * switched only by setEmptyState.
	 */
	private ScrollView emptyView;
	private ImageView emptyImage;
	private TextView emptyText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_new_user_like_layout, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		// isPrepared is set after the views exist and before lazyLoad checks it.
		isPrepared = true;
		lazyLoad();
	}

	private void initViews(View view) {
		activityRef = new WeakReference<Activity>(getActivity());
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.newlikeuser_lv);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		listView = refreshListView.getRefreshableView();
		listView.setDividerHeight(0);
		adapter = new NewLikePeopleAdapter(activityRef, items, false);
		listView.setAdapter(adapter);

		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Restarts paging from the first page; hasMore is reset so that scroll loading
				// works again.
				page = 1;
				hasMore = true;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is raised first; the failure paths in loadData undo this.
				if (hasMore) {
					page++;
					loadData();
				}
			}
		});

		emptyView = (ScrollView) view.findViewById(R.id.no_content_scrollview);
		emptyImage = (ImageView) view.findViewById(R.id.no_content_img);
		emptyText = (TextView) view.findViewById(R.id.no_content_text);
		setEmptyState(0);
	}

	/**
	 * Takes 0 to hide the empty view, 1 to show the no-data image and text, and 2 to show the
	 * no-network image and text; any other value does nothing.
	 */
	private void setEmptyState(int type) {
		if (type == 0) {
			//隐藏空状态
			emptyView.setVisibility(View.GONE);
		} else if (type == 1) {
			//没有数据状态
			emptyView.setVisibility(View.VISIBLE);
			emptyImage.setImageResource(R.drawable.no_content_hall);
			emptyText.setText("暂无数据");
		} else if (type == 2) {
			//没有网络状态
			emptyView.setVisibility(View.VISIBLE);
			emptyImage.setImageResource(R.drawable.no_content_net);
			emptyText.setText("你的网络不好，请稍候重试");
		}
	}

	@Override
	public void lazyLoad() {
		// Runs only when the views are ready, the tab is visible and no response has arrived yet.
		if (isPrepared && isVisible && !dataLoaded) {
			refreshListView.doPullRefreshing(true,200L);
		}
	}

	private void loadData() {
		int networkType = NetworkUtils.getNetworkType(activityRef.get());
		// A network type of -1 counts as offline: page 1 shows the no-network state and hides the
		// list, while a later page steps back so that the same page is asked for again.
		if (networkType == -1) {
			CommonUtils.showToast(activityRef.get(), "没有网络连接,请检查你的网络环境");
			if (page == 1) {
				setEmptyState(2);
				listView.setVisibility(View.GONE);
			} else {
				page--;
			}
			refreshListView.onPullDownRefreshComplete();
			refreshListView.onPullUpRefreshComplete();
		} else {
			HashMap params = CommonUtils.getLoginParams();
			params.put("page", "" + page);
			ApiClient.post(UrlConfig.buildApiUrl("/v1-1/match/new_entrants"), new RequestParams(params), new JsonResponseHandler(NewLikeResponse.class) {

				@Override
				public void onSuccess(HttpBaseResponse response ) {
					refreshListView.onPullDownRefreshComplete();
					refreshListView.onPullUpRefreshComplete();
					dataLoaded = true;
					if (response.getResult() == 1) {
						NewLikeResponse loadResponse = (NewLikeResponse) response;
						// The whole chain is checked for null; an empty reply on a later page
						// leaves the shown rows and hasMore as they were.
						if (loadResponse != null && loadResponse.getData() != null && loadResponse.getData().getList() != null && loadResponse.getData().getList().size() > 0) {
							onDataLoaded(loadResponse.getData().getList());
						} else {
							if (page == 1) {
								setEmptyState(1);
								listView.setVisibility(View.GONE);
							}
						}
					} else {
						// A server-side rejection undoes the page raise, so the next scroll
						// repeats that page.
						if (page > 1) {
							page--;
						}
						CommonUtils.showToast(activityRef.get(), response.getMsg());
					}
				}

				@Override
				public void onFailure(Throwable error) {
					// A failed page 1 shows the no-network state. A later page steps back and
					// keeps its rows, and dataLoaded is still set.
					if (page == 1) {
						setEmptyState(2);
						listView.setVisibility(View.GONE);
					}
					refreshListView.onPullDownRefreshComplete();
					refreshListView.onPullUpRefreshComplete();
					if (page > 1) {
						page--;
					}
					dataLoaded = true;
				}
			});
		}
	}

	private void onDataLoaded(List<NewLikeResponse.NewLike> list) {
		// Page 1 clears the old rows and brings the list back into view.
		if (page == 1) {
			listView.setVisibility(View.VISIBLE);
			setEmptyState(0);
			items.clear();
		}

		if (list != null && list.size() > 0) {
			items.addAll(list);
			adapter.notifyDataSetChanged();
			// Pages hold 20 rows: 20 arrive means more may follow; 13 arrive means hasMore is
			// false and scroll loading ends.
			if (list.size() < 20) {
				hasMore = false;
			} else {
				hasMore = true;
			}
		} else {
			hasMore = false;
		}
		refreshListView.setHasMoreData(hasMore);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Keeps isVisible in step with hidden state so that lazyLoad sees the current value; the
		// timer is cancelled on hide.
		if(hidden){
			isVisible = false;
			if (timer != null) {
				timer.cancel();
			}
			NewLikeNewUserFragment.this.onInvisible();
		}else{
			isVisible = true;
			NewLikeNewUserFragment.this.onVisible();
		}
	}

	/**
	 * Cancelled in onStop and when the fragment is hidden.
	 */
	private Timer timer = new Timer();
	@Override
	public void onStop() {
		super.onStop();
		if (timer != null) {
			timer.cancel();
		}
	}
	
	/**
	 * Posts message 1 so that loadData runs on the handler's thread rather than the timer thread.
	 */
	TimerTask timerTask = new TimerTask() {

		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
			
		}
	};

	/**
	 * Bound to the looper of the thread that created the fragment; message 1 triggers loadData.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loadData();
			}
			super.handleMessage(msg);
		}
	};
}
