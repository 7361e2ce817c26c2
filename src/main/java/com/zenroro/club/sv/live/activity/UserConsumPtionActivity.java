/*
 * Shows two consumption rankings, today and this week, as ViewPager pages with a tab strip, a
 * sliding underline and a bottom bar with the user's own rank. loadRank requests "/rank/getrank"
 * with type "cost" and daytype "day" or "week". Its callback stops that page's spinners and fills
 * the page through setTodayData or setWeekData, and it also updates the bottom bar. Tab clicks and
 * swipes both reach onPageSelected, and switchTab then recolours the tab texts and reloads that
 * page. Pull-down refresh on either list reloads only that list. Dragging either list hides the
 * bottom bar and idling shows it again, using two AnimatorSets that cancel each other.
 */
package com.zenroro.club.sv.live.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.zenroro.club.sv.bean.CouponBean;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.live.adapter.ConsumeRankAdapter;
import com.zenroro.club.sv.live.adapter.TodayConsumeAdapter;
import com.zenroro.club.sv.live.adapter.UserInfoContentPagerAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.strawberry.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserConsumPtionActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout backLayout;
	private TextView titleText;
	private ViewPager viewPager;
	private LinearLayout todayTab,weekTab;
	private TextView tabLine,myStarTitle,myStarNumber,myStarText;
	/**
	 * The underline width in pixels, a sixth of the screen width, and PageChangeListener uses it
	 * to place the line.
	 */
	private int tabWidth;
	private LayoutInflater inflater;
	private Resources resources;
	private TextView []tabTexts;
	/**
	 * Index of the highlighted tab, and only switchTab changes it.
	 */
	private int currentTab = 0;
	private PullToRefreshListView todayRefresh,weekRefresh;
	private ListView todayList,weekList;
	private ImageView myAvatar;
	private ConsumeRankAdapter todayAdapter;
	private TodayConsumeAdapter weekAdapter;
	private RelativeLayout todayEmptyLayout,weekEmptyLayout;
	/**
	 * Filled through clear and addAll and handed to the page adapters when they are created, then
	 * notifyDataSetChanged refreshes the list.
	 */
	private List<CouponBean.CouponClass> todayCoupons=new ArrayList<CouponBean.CouponClass>();
	private List<CouponBean.CouponClass> weekCoupons=new ArrayList<CouponBean.CouponClass>();
	/**
	 * mAnimatorSet slides the bottom bar back in and mAnimatorSet2 slides it out, and each cancels
	 * the other while running.
	 */
	AnimatorSet mAnimatorSet;
	AnimatorSet mAnimatorSet2;
	private RelativeLayout bottomLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consumption_layout);
		// The array must exist before initView stores the two tab labels in it.
		tabTexts = new TextView[2];
		inflater = LayoutInflater.from(this);
		resources = getResources();
		initView();
		initViewPager();
		// The today page is loaded here directly, because currentTab starts at 0 and switchTab
		// reloads only when the position changes.
		loadRank("cost","day");
	}
	public void initView(){
		backLayout = (RelativeLayout)findViewById(R.id.top_back);
		titleText = (TextView)findViewById(R.id.top_title);
		titleText.setText(R.string.usercenter_couson);
		backLayout.setOnClickListener(this);

		viewPager = (ViewPager)findViewById(R.id.usercenterstar_viewpager);
		tabLine = (TextView)findViewById(R.id.usercenter_tab_line);
		tabTexts[0] = (TextView)findViewById(R.id.todaycoupon_text);
		tabTexts[1] = (TextView)findViewById(R.id.week_text);

		todayTab = (LinearLayout)findViewById(R.id.today);
		weekTab = (LinearLayout)findViewById(R.id.week);
		todayTab.setOnClickListener(this);
		weekTab.setOnClickListener(this);

		myAvatar = (ImageView)findViewById(R.id.myuserimg);
		myStarNumber = (TextView)findViewById(R.id.myuserstarnumber);
		myStarText = (TextView)findViewById(R.id.myuserstar);

		bottomLayout = (RelativeLayout)findViewById(R.id.mycouponbottom);
		myStarTitle = (TextView)findViewById(R.id.myuserstartitle);
	}
	public void initViewPager(){
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)tabLine.getLayoutParams();
		// For example, a 1080 px screen gives a 180 px underline.
		layoutParams.width = (int)(ScreenUtils.screenWidth/6.0f);
		tabWidth = layoutParams.width;

		ArrayList<View> views = new ArrayList<View>();
		// Both pages inflate the same layout, so their list and empty views are found inside each
		// inflated page, not through the activity.
		LinearLayout todayConLayout = (LinearLayout)inflater.inflate(R.layout.todayranking_layout,null);
		views.add(todayConLayout);
		todayRefresh = (PullToRefreshListView)todayConLayout.findViewById(R.id.todaylist);
		// Pull-up loading is off and the pull-up callback is empty, and every response also marks
		// the list as having no more data.
		todayRefresh.setPullLoadEnabled(false);
		todayRefresh.setScrollLoadEnabled(true);
		todayRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadRank("cost","day");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
		todayList = todayRefresh.getRefreshableView();
		todayEmptyLayout = (RelativeLayout)todayConLayout.findViewById(R.id.todaynotcontentinfo);
		todayList.setOnScrollListener(todayScrollListener);

		LinearLayout weekConLayout = (LinearLayout)inflater.inflate(R.layout.todayranking_layout,null);
		views.add(weekConLayout);
		weekRefresh = (PullToRefreshListView)weekConLayout.findViewById(R.id.todaylist);
		weekRefresh.setPullLoadEnabled(false);
		weekRefresh.setScrollLoadEnabled(true);
		weekRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadRank("cost","week");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
		weekList = weekRefresh.getRefreshableView();
		weekEmptyLayout = (RelativeLayout)weekConLayout.findViewById(R.id.todaynotcontentinfo);
		weekList.setOnScrollListener(weekScrollListener);

		viewPager.setAdapter(new UserInfoContentPagerAdapter(views));
		viewPager.setOnPageChangeListener(new PageChangeListener());
		viewPager.setCurrentItem(0);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.today:
				// A tab click only moves the pager, and the reload happens in onPageSelected.
				viewPager.setCurrentItem(0);
				break;
			case R.id.week:
				viewPager.setCurrentItem(1);
				break;
			case R.id.top_back:
				this.finish();
				break;
			default:
				break;
		}
	}

	private void switchTab(int position){
		// Selecting the tab that is already current does nothing, so no extra request is sent.
		if(position != currentTab){
			tabTexts[currentTab].setTextColor(resources.getColor(R.color.like_lovenumbertext));
			currentTab = position;
			tabTexts[currentTab].setTextColor(resources.getColor(R.color.black));
			if(position == 0){
				loadRank("cost", "day");
			}else if(position == 1) {
				loadRank("cost", "week");
			}
		}
	}

	public void loadRank(String type,String daytype){
		HashMap<String, String> params = CommonUtils.getBaseParams();
		params.put("type", type);
		params.put("daytype", daytype);
		String url = UrlConfig.getUrl("/rank/getrank");
		RequestParams param = new RequestParams(params);
		// The callback reads this local currentTab, the page the request was sent for, so the
		// data and spinners go to that page even if the user switches tabs meanwhile.
		final int currentTab = "week".equals(daytype) ? 1 : 0;
		ApiClient.request(url, param, new JsonResponseHandler(CouponBean.class) {
			@Override
			public void onSuccess(HttpBaseResponse response) {

				// Spinners stop on every successful response, even when the result code is not 1.
				if(currentTab == 0){
					todayRefresh.onPullDownRefreshComplete();
					todayRefresh.onPullUpRefreshComplete();
					todayRefresh.setHasMoreData(false);
				}else{
					weekRefresh.onPullDownRefreshComplete();
					weekRefresh.onPullUpRefreshComplete();
					weekRefresh.setHasMoreData(false);
				}
				if(response.getResult() == 1){
					CouponBean couponBean = (CouponBean)response;
					CouponBean.Coupon coupon = couponBean.getData();
					// A null data object hides the page's list and shows its empty view, and the
					// bottom bar keeps its old values.
					if(coupon != null){
						if(currentTab == 0){
							myStarTitle.setText("我今日消费");
							setTodayData(coupon.getRank());

						}else{
							myStarTitle.setText("我本周消费");
							setWeekData(coupon.getRank());
						}

						CommonUtils.loadImage(UserConsumPtionActivity.this,coupon.getMy_appface(),R.drawable.default_newblogfaceico,myAvatar);
						myStarNumber.setText(" "+coupon.getMy_value()+" 能量");
						// A rank above zero is shown inside HTML with the number coloured; zero or
						// below shows a fixed text instead.
						if(coupon.getMy_rank()> 0){
							myStarText.setText(Html.fromHtml("排 <font color='#ffdb36'>"+coupon.getMy_rank()+"</font> 位"));
						}else{
							myStarText.setText("未上榜");
						}

					}else{
						if(currentTab == 0){
							todayRefresh.setVisibility(View.GONE);
							todayEmptyLayout.setVisibility(View.VISIBLE);
						}else if(currentTab == 1){
							weekRefresh.setVisibility(View.GONE);
							weekEmptyLayout.setVisibility(View.VISIBLE);
						}


					}

				}
			}
			@Override
			public void onFailure(Throwable error) {
				// On failure, only the spinners and the progress dialog are cleared, and the list
				// keeps its previous rows.
				dismissProgerssDialog();
				if(currentTab == 0){
					todayRefresh.onPullDownRefreshComplete();
					todayRefresh.onPullUpRefreshComplete();
				}else{
					weekRefresh.onPullDownRefreshComplete();
					weekRefresh.onPullUpRefreshComplete();
				}
			}
		});

	}
	/**
	 * A null list leaves the page untouched, and an empty list shows the empty view. The adapter
	 * is created once, on the first non-empty list.
	 */
	public void setTodayData(List<CouponBean.CouponClass> todayStarClass){
		if(todayStarClass != null){
			todayCoupons.clear();
			todayCoupons.addAll(todayStarClass);
			if(todayCoupons.size() > 0){
				todayRefresh.setVisibility(View.VISIBLE);
				todayEmptyLayout.setVisibility(View.GONE);
				if(todayAdapter == null){
					todayAdapter = new ConsumeRankAdapter(todayCoupons,this);
					todayList.setAdapter(todayAdapter);
				}
				todayAdapter.notifyDataSetChanged();
			}else{
				todayRefresh.setVisibility(View.GONE);
				todayEmptyLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	public void setWeekData(List<CouponBean.CouponClass> weekStarClass){
		if(weekStarClass != null){
			weekCoupons.clear();
			weekCoupons.addAll(weekStarClass);
			if(weekCoupons.size() > 0 ){
				weekRefresh.setVisibility(View.VISIBLE);
				weekEmptyLayout.setVisibility(View.GONE);
				if(weekAdapter == null){
					// The week page uses TodayConsumeAdapter, while the today page uses
					// ConsumeRankAdapter.
					weekAdapter = new TodayConsumeAdapter(weekCoupons,this);
					weekList.setAdapter(weekAdapter);
				}
				weekAdapter.notifyDataSetChanged();
			}else{
				weekRefresh.setVisibility(View.GONE);
				weekEmptyLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {
			// The margin is one tab width plus three widths per page. With a width of 180, it is
			// 180 on page 0, 720 on page 1, and 450 halfway through the swipe.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabLine
					.getLayoutParams();
			// the line starts one width in and moves three widths per page
			layoutParams.leftMargin = (int) ((tabWidth * 1) + position
					* (tabWidth * 3) + 3 * tabWidth * positionOffset);
			tabLine.setLayoutParams(layoutParams);

		}

		@Override
		public void onPageSelected(int position) {
			// Page selection is where the tab colour changes and the reload happens, whether the
			// move came from a swipe or a tab click.
			switchTab(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}
	private void hideBottomLayout(){
		// A running show is cancelled first, so the check below passes and the hide starts from
		// wherever the bar currently is.
		if((mAnimatorSet != null)&&(mAnimatorSet.isRunning())){
			mAnimatorSet.cancel();
		}

		if ((mAnimatorSet == null) || (!mAnimatorSet.isRunning())) {
			mAnimatorSet2 = new AnimatorSet();
			ArrayList<Animator> animatorArrayList2 = new ArrayList<>();
			if(bottomLayout != null) {
				// Animates translationY from its current value to the bar's height over 300 ms,
				// moving it down by its own height.
				animatorArrayList2.add(ObjectAnimator.ofFloat(bottomLayout, "translationY", bottomLayout.getTranslationY(), bottomLayout.getHeight()));
			}
			mAnimatorSet2.setDuration(300);
			mAnimatorSet2.playTogether(animatorArrayList2);
			mAnimatorSet2.start();
		}
	}

	private void showBottomLayout(){
		if((mAnimatorSet2 != null)&&(mAnimatorSet2.isRunning())){
			mAnimatorSet2.cancel();
		}
		// Mirrors hideBottomLayout: a running hide is cancelled, then translationY animates back
		// to 0 over 500 ms.
		if ((mAnimatorSet2 == null) || (!mAnimatorSet2.isRunning())) {
			mAnimatorSet = new AnimatorSet();
			ArrayList<Animator> animatorArrayList = new ArrayList<>();
			if(bottomLayout != null){
				animatorArrayList.add(ObjectAnimator.ofFloat(bottomLayout,"translationY",bottomLayout.getTranslationY(),0));

			}
			mAnimatorSet.setDuration(500);
			mAnimatorSet.playTogether(animatorArrayList);
			mAnimatorSet.start();
		}
	}
	// hide the bottom bar while the list is dragged, show it again when idle
	AbsListView.OnScrollListener todayScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only touch-dragging and idle change the bar, and the fling state leaves it where it
			// is.
			if(scrollState == SCROLL_STATE_TOUCH_SCROLL){
				hideBottomLayout();
			}else if(scrollState == SCROLL_STATE_IDLE){
				showBottomLayout();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};
	/**
	 * Same behaviour as todayScrollListener, attached to the week list, so both pages share the
	 * one bottom bar.
	 */
	AbsListView.OnScrollListener weekScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if(scrollState == SCROLL_STATE_TOUCH_SCROLL){
				hideBottomLayout();
			}else if(scrollState == SCROLL_STATE_IDLE){
				showBottomLayout();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};
}
