/*
 * Shows a paged list of nearby users that loads once, when the fragment is first both prepared and
 * visible. Pull-down resets paging to page 1 and scroll-up moves to the next page, and both paths
 * end in loadData. loadData posts the page number with the login parameters, then finishes both
 * refresh indicators and either hands the rows to onDataLoaded or shows the empty view. The page
 * counter is shared by the refresh listener and the callbacks: it is raised before a request, and
 * some failures step it back. A button in the empty area passes a click to the registered
 * OnHallSeeListener.
 */
package com.zenroro.club.sv.newlike.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zenroro.club.sv.newlike.adapter.NewLikeAdapter2;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NewLikeNearbyFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Held weakly so that pending network callbacks do not keep the activity alive; get() returns
	 * null once the activity has been collected.
	 */
	private WeakReference<Activity> activityRef;

	private PullToRefreshListView refreshListView;
	private ListView listView;

	private NewLikeAdapter2 adapter;
	private List<NewLikeResponse.NewLike> items = new ArrayList<NewLikeResponse.NewLike>();

	/**
	 * page is the 1-based page last requested; hasMore gates scroll loading; dataLoaded is set by
	 * any response, success or failure, so lazyLoad runs only once.
	 */
	private int page = 1;
	private boolean hasMore = true;
	private boolean dataLoaded;

	private OnHallSeeListener hallSeeListener;

	// 空状态
	private View emptyView;
	private TextView hallSeeButton;

	/**
	 * Arguments are an empty Bundle; nothing is read back from them.
	 */
	public static NewLikeNearbyFragment newInstance() {
		Bundle args = new Bundle();
		NewLikeNearbyFragment fragment = new NewLikeNearbyFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_new_nearby_like_layout, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		// isPrepared is set only after initViews so that lazyLoad never touches views that do not
		// exist yet.
		isPrepared = true;
		lazyLoad();
	}

	private void initViews(View view) {
		activityRef = new WeakReference<Activity>(getActivity());
		hallSeeButton = (TextView) view.findViewById(R.id.iv_nearby_to_hall_see);
		hallSeeButton.setOnClickListener(this);
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.newlikenearby_lv);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		listView = refreshListView.getRefreshableView();
		listView.setDividerHeight(0);
		adapter = new NewLikeAdapter2(activityRef.get(), items, true);
		listView.setAdapter(adapter);
		
		//下拉刷新
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting hasMore lets paging resume after an earlier short page had switched it
				// off.
				page = 1;
				hasMore = true;
				loadData();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is raised before the request; loadData steps it back when there is no
				// network or the request fails.
				if (hasMore) {
					page++;
					loadData();
				}
			}
		});
		emptyView = (ScrollView) view.findViewById(R.id.no_content_scrollview);
		// Registered as the list's empty view and hidden at first; setEmptyState later switches it
		// by hand.
		listView.setEmptyView(emptyView);
		setEmptyState(0);
	}

	/**
	 * Takes 0 to hide the empty view; 1 (no data) and 2 (no network) both show the same view, so
	 * the two cases look alike here.
	 */
	private void setEmptyState(int type) {
		if (type == 0) {
			//当前显示数据，  隐藏空状态
			emptyView.setVisibility(View.GONE);
		} else if (type == 1) {
			//无数据
			emptyView.setVisibility(View.VISIBLE);
		} else if (type == 2) {
			//无网络
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void lazyLoad() {
		// All three flags must hold, so a tab that is never shown never loads.
		if (isPrepared && isVisible && !dataLoaded) {
			refreshListView.doPullRefreshing(true,200L);
		}
	}

	private void loadData() {
		int networkType = NetworkUtils.getNetworkType(activityRef.get());
		// A network type of -1 counts as offline: page 1 replaces the list with the empty view,
		// while a later page steps back so that the next scroll asks for the same page again.
		if (networkType == -1) {
			CommonUtils.showToast(activityRef.get(), "没有网络连接,请检查你的网络环境");
			if (page == 1) {
				setEmptyState(2);	//无网络
				listView.setVisibility(View.GONE);
			} else {
				page--;
			}
			// Both indicators are finished because either gesture may have started this load.
			refreshListView.onPullDownRefreshComplete();
			refreshListView.onPullUpRefreshComplete();
		} else {
			HashMap params = CommonUtils.getLoginParams();
			params.put("page", "" + page);
			ApiClient.post(UrlConfig.buildApiUrl("/v1-1/match/nearby"), new RequestParams(params), new JsonResponseHandler(NewLikeResponse.class) {

				@Override
				public void onSuccess(HttpBaseResponse response ) {
					refreshListView.onPullDownRefreshComplete();
					refreshListView.onPullUpRefreshComplete();
					dataLoaded = true;
					if (response.getResult() == 1) {
						NewLikeResponse loadResponse = (NewLikeResponse) response;
						// An empty or missing list on a later page changes nothing, so rows
						// already shown stay and hasMore keeps its value.
						if (loadResponse != null && loadResponse.getData() != null && loadResponse.getData().getList() != null && loadResponse.getData().getList().size() > 0) {
							onDataLoaded(loadResponse.getData().getList());
						} else {
							if (page == 1) {
								setEmptyState(1);
								listView.setVisibility(View.GONE);
							}
						}
					} else {
						CommonUtils.showToast(activityRef.get(), response.getMsg());
					}
				}

				@Override
				public void onFailure(Throwable error) {
					// On page 1 the list is hidden; on later pages the counter is undone, and the
					// rows already shown stay.
					if (page == 1) {
						setEmptyState(2);
						listView.setVisibility(View.GONE);
					} else {
						page--;
					}
					refreshListView.onPullDownRefreshComplete();
					refreshListView.onPullUpRefreshComplete();
					dataLoaded = true;
				}
			});
		}
	}

	private void onDataLoaded(List<NewLikeResponse.NewLike> list) {
		// Page 1 replaces the rows; later pages append to them.
		if (page == 1) {
			listView.setVisibility(View.VISIBLE);
			setEmptyState(0);
			items.clear();
		}

		if (list != null && list.size() > 0) {
			items.addAll(list);
			adapter.notifyDataSetChanged();
			// A full page has 20 rows. If 20 arrive, paging continues; if 7 arrive, hasMore
			// becomes false and scroll loading stops.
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
		if(hidden){
			isVisible = false;
			// Hiding the fragment cancels the timer and clears isVisible, which lazyLoad checks.
			if (timer != null) {
				timer.cancel();
			}
			NewLikeNearbyFragment.this.onInvisible();
		}else{
			isVisible = true;
			NewLikeNearbyFragment.this.onVisible();
		}
	}
	
	/**
	 * Cancelled in onStop and in onHiddenChanged.
	 */
	private Timer timer = new Timer();
	@Override
	public void onStop() {
		super.onStop();
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.iv_nearby_to_hall_see:
			if(hallSeeListener != null){
				// The listener always receives 1.
				hallSeeListener.onHallSeeClick(1);
			}
				break;
		default:
			break;
		}
	}

	public interface OnHallSeeListener{
		public void onHallSeeClick(int versionCode);
	}

	public void setOnHallSeeListener(OnHallSeeListener listener){
		this.hallSeeListener = listener;
	}
	
	/**
	 * Sends message 1 to the handler, so loadData runs on the handler's thread instead of the
	 * timer's thread.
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
	 * Created with no Looper argument, so it is bound to the thread that built the fragment. It
	 * reloads on message 1.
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

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}
