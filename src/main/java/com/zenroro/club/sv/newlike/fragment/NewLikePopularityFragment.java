/*
 * Shows popular users in a pull-to-refresh grid with a header card for the first user. lazyLoad
 * schedules reload 200 ms later, and reload calls loadData, which posts the page number with the
 * login parameters to the hot match endpoint. On page 1, onDataLoaded moves the first user into
 * the header, saves it as currentUser for openUserInfo, and gives the rest to the grid; later
 * pages append whole. The page counter is raised by scroll-up and stepped back when a later page
 * fails. dataLoaded is set after any response, so the automatic load happens at most once.
 */
package com.zenroro.club.sv.newlike.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.BaseFragment;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshGridViewWithHeaderFooter;
import com.zenroro.club.sv.bean.http.NewLikeResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.newlike.adapter.NewLikeAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.strawberry.chat.R;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Grid of popular users. The first user of page 1 fills the header, and the remaining
 * users go into the grid.
 */
public class NewLikePopularityFragment extends BaseFragment {

	private WeakReference<Activity> activityRef;

	private PullToRefreshGridViewWithHeaderFooter refreshGrid;
	private GridViewWithHeaderAndFooter gridView;

	private NewLikeAdapter adapter;
	private List<NewLikeResponse.NewLike> items = new ArrayList<NewLikeResponse.NewLike>();

	private View topView;
	private RelativeLayout topLayout;
	private ImageView topPhoto;
	private ImageView topOnlineIcon;
	private TextView topNickname;
	private ImageView topAuthIcon;
	private TextView topAge;
	private TextView topConstellation;
	private TextView topOccupation;
	private TextView topNumber;
	private LinearLayout doubleMenuLayout;

	/**
	 * The user shown in the header; set only from page 1 and null until then, so header taps do
	 * nothing before the first load.
	 */
	private NewLikeResponse.NewLike currentUser;
	private int page = 1;
	private boolean hasMore = true;
	/**
	 * Set by any network response, success or failure, which stops lazyLoad from loading again.
	 */
	private boolean dataLoaded;
	private ScrollView emptyView;
	private ImageView emptyImage;
	private TextView emptyText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_new_like_popularity, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		// No load starts here; lazyLoad must run after isPrepared is set for the first request to
		// happen.
		isPrepared = true;
	}

	private void initViews(View view) {
		activityRef = new WeakReference<Activity>(getActivity());
		refreshGrid = (PullToRefreshGridViewWithHeaderFooter) view.findViewById(R.id.new_like_grid_view);
		refreshGrid.setPullLoadEnabled(false);
		refreshGrid.setScrollLoadEnabled(true);

		refreshGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridViewWithHeaderAndFooter>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
				// Pull-down restarts from page 1 and re-enables paging.
				page = 1;
				hasMore = true;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
				// Scroll loading raises the page before loadData; the no-network, rejected and
				// failed paths step it back.
				if (hasMore) {
					page++;
					loadData();
				}
			}
		});

		gridView = refreshGrid.getRefreshableView();

		// Inflated with no parent and hidden until a successful non-empty reply makes it visible.
		topView = LayoutInflater.from(activityRef.get()).inflate(R.layout.new_like_popularity_top_layout, null);
		topView.setVisibility(View.GONE);
		topLayout = (RelativeLayout) topView.findViewById(R.id.new_like_top_layout);
		topPhoto = (ImageView) topView.findViewById(R.id.new_like_popularity_top_photo);
		topOnlineIcon = (ImageView) topView.findViewById(R.id.new_like_popularity_top_live_online);
		topNickname = (TextView) topView.findViewById(R.id.new_like_popularity_top_nickname);
		topAuthIcon = (ImageView) topView.findViewById(R.id.new_like_popularity_top_auth);
		topAge = (TextView) topView.findViewById(R.id.new_like_popularity_top_age);
		topConstellation = (TextView) topView.findViewById(R.id.new_like_popularity_top_constellation);
		topOccupation = (TextView) topView.findViewById(R.id.new_like_popularity_top_occupation);
		doubleMenuLayout = (LinearLayout) topView.findViewById(R.id.isshowdoublemenu);
		topNumber = (TextView) topView.findViewById(R.id.viewtopnumber);

		// The header is added before setAdapter, the order that header-capable adapter views
		// expect.
		gridView.addHeaderView(topView);
		topLayout.setOnClickListener(this::openUserInfo);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topPhoto.getLayoutParams();
		// Gives the photo a height equal to the screen width.
		params.height = (int) ScreenUtils.screenWidth;
		topPhoto.setLayoutParams(params);
		adapter = new NewLikeAdapter(activityRef, items, true);
		gridView.setAdapter(adapter);

		emptyView = (ScrollView) view.findViewById(R.id.no_content_scrollview);
		emptyImage = (ImageView) view.findViewById(R.id.no_content_img);
		emptyText = (TextView) view.findViewById(R.id.no_content_text);
		setEmptyState(0);
	}

	/**
	 * Opens the profile of the header user, passing its uid and face image; tapping does nothing
	 * while currentUser is null.
	 */
	final void openUserInfo(View view) {
		if (currentUser != null) {
			Intent intent = new Intent(activityRef.get(), UserInfoActivity.class);
			intent.putExtra("touid", currentUser.getUid());
			intent.putExtra("appface", currentUser.getAppface());
			activityRef.get().startActivity(intent);
		}
	}

	/**
	 * Takes 0 to hide the empty view, 1 to show the no-data image and text, and 2 to show the
	 * no-network image and text.
	 */
	private void setEmptyState(int type) {
		if (type == 0) {
			//隐藏空状态
			emptyView.setVisibility(View.GONE);
		} else if (type == 1) {
			//没有数据状态
			emptyView.setVisibility(View.VISIBLE);
			emptyImage.setImageResource(R.drawable.no_content_hall);
			emptyText.setText("暂时没有学妹信息");
		} else if (type == 2) {
			//没有网络状态
			emptyView.setVisibility(View.VISIBLE);
			emptyImage.setImageResource(R.drawable.no_content_net);
			emptyText.setText("你的网络不好，请稍候重试");
		}
	}

	@Override
	public void lazyLoad() {
		if (isPrepared && isVisible && !dataLoaded) {
			// Waits 200 ms on a Handler bound to the calling thread, then reloads.
			new Handler().postDelayed(this::reload, 200);
		}
	}

	final void reload() {
		loadData();
	}

	//热门
	private void loadData() {
		// A network type of -1 counts as offline.
		int networkType = NetworkUtils.getNetworkType(getActivity());
		if (networkType == -1) {
			// The activity must be a BaseActivity for this cast. The empty state is left unchanged
			// here, and a later page steps back.
			CommonUtils.showToast(getActivity().getApplicationContext(), "没有网络连接,请检查你的网络环境");
			((BaseActivity)activityRef.get()).dismissProgerssDialog();
			refreshGrid.onPullDownRefreshComplete();
			refreshGrid.onPullUpRefreshComplete();
			if (page > 1) {
				page--;
			}
		} else {
			HashMap params = CommonUtils.getLoginParams();
			params.put("page", "" + page);
			ApiClient.post(UrlConfig.buildApiUrl("/v1-1/match/hot"), new RequestParams(params), new JsonResponseHandler(NewLikeResponse.class) {

				@Override
				public void onSuccess(HttpBaseResponse response) {
					// Marked loaded before the result is checked, so even a rejected reply ends
					// automatic loading.
					dataLoaded = true;
					refreshGrid.onPullDownRefreshComplete();
					refreshGrid.onPullUpRefreshComplete();
					if (response.getResult() == 1) {
						NewLikeResponse loadResponse = (NewLikeResponse) response;
						if (loadResponse != null && loadResponse.getData() != null) {//有数据
							if (loadResponse.getData().getList() != null && loadResponse.getData().getList().size() > 0) {
								// A non-empty reply shows the header and grid again, in case an
								// earlier empty state hid the grid.
								topView.setVisibility(View.VISIBLE);
								gridView.setVisibility(View.VISIBLE);
								onDataLoaded(loadResponse.getData().getList());
							} else {
								// An empty list stops paging; only page 1 shows the no-data state
								// and hides the grid.
								hasMore = false;
								if (page == 1) {
									setEmptyState(1);
									gridView.setVisibility(View.GONE);
								} else {
									refreshGrid.setHasMoreData(hasMore);
								}

							}
						} else {
							// A missing data object shows the no-data state on any page; only page
							// 1 also hides the grid.
							if (page == 1) {
								setEmptyState(1);
								gridView.setVisibility(View.GONE);
							} else {
								setEmptyState(1);
							}
						}
					} else {
						// A rejected reply shows the server message and undoes a later page's
						// raise.
						CommonUtils.showToast(activityRef.get(), response.getMsg());
						if (page > 1) {
							page--;
						}
					}
				}

				@Override
				public void onFailure(Throwable error) {
					// A failed request shows the same no-data state as an empty reply; later pages
					// step back instead.
					if (page == 1) {
						setEmptyState(1);
						gridView.setVisibility(View.GONE);
					} else {
						page--;
					}
					dataLoaded = true;
					refreshGrid.onPullDownRefreshComplete();
					refreshGrid.onPullUpRefreshComplete();

				}
			});
		}
	}

	private void onDataLoaded(List<NewLikeResponse.NewLike> list) {
		// Page 1 drops the old grid rows and hides the empty view.
		if (page == 1) {
			items.clear();
			gridView.setVisibility(View.VISIBLE);
			setEmptyState(0);
		}

		if (list != null && list.size() > 0) {
			// Only page 1 fills the header; later pages go to the grid whole.
			if (page > 1) {
				items.addAll(list);
				adapter.notifyDataSetChanged();
				// Later pages count as full only above 10 rows: 10 arrive means paging stops; 11
				// arrive means it continues.
				hasMore = list.size() > 10;
				refreshGrid.setHasMoreData(hasMore);
				return;
			}
			// The first user of page 1 becomes the header and is not placed in the grid.
			currentUser = list.get(0);
			topLayout.setVisibility(View.VISIBLE);
			if (currentUser.getAppface() != null && currentUser.getAppface().length() > 0) {
				CommonUtils.loadImageSimple(activityRef.get(), currentUser.getAppface(), R.drawable.default_newblogface, topPhoto);
			}
			// The double menu is shown only when the session's coins value is exactly 1.
			if (SessionInfo.getInstance().getCoins() == 1) {
				doubleMenuLayout.setVisibility(View.VISIBLE);
			} else {
				doubleMenuLayout.setVisibility(View.GONE);
			}
			// The header user always shows rank 1.
			topNumber.setText("1");
			if (currentUser.getIsLive() == 0) {
				topOnlineIcon.setVisibility(View.GONE);
			} else {
				topOnlineIcon.setVisibility(View.VISIBLE);
			}
			topNickname.setText(currentUser.getNickname());
			if (currentUser.getIsVerfy() == 1) {
				topAuthIcon.setVisibility(View.VISIBLE);
			} else {
				topAuthIcon.setVisibility(View.GONE);
			}
			topConstellation.setText(currentUser.getStarname() + "");
			topAge.setText(currentUser.getAge() + "岁");
			if (currentUser.getTrade() != null) {
				topOccupation.setText(currentUser.getTrade().getName());
			} else {
				topOccupation.setText("暂无");
			}

			// Removes the header user from the reply's own list, so the grid gets only the rest.
			list.remove(0);

			if (list.size() > 0) {
				items.addAll(list);
			}
			adapter.notifyDataSetChanged();
			// Counted after the header user is removed: 10 returned leaves 9, so hasMore becomes
			// false; 11 returned leaves 10, so paging continues.
			if (list.size() < 10) {
				hasMore = false;
			} else {
				hasMore = true;
			}
		} else {
			hasMore = false;
		}
		refreshGrid.setHasMoreData(hasMore);
	}
}
