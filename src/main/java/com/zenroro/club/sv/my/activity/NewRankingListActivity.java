/*
 * Shows eight leaderboard tabs (charm as "rcost", contribution as "cost", each for day, rookie,
 * week and month) in a ViewPager, with a scrolling strip of title text and a TabLayout indicator
 * above it. When the session's coin value is 1, the charm tabs come first; otherwise the
 * contribution tabs do. Swiping the pager or tapping a tab sets the shared currentIndex; 200 ms
 * later the title strip scrolls, restyles and loads that tab's rank. requestRank then either posts
 * to /rank/getrank and fills the page through showRank, or replays stored data through
 * restoreRank. Scrolling the outer scroll view slides the bottom bar in or out and toggles the
 * floating title menu.
 */
package com.zenroro.club.sv.my.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.SlowHorizontalScrollView;
import com.zenroro.club.sv.bean.CouponBean;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.live.adapter.UserInfoContentPagerAdapter;
import com.zenroro.club.sv.my.adapter.RankingAdapter;
import com.zenroro.club.sv.my.view.ObservableScrollView;
import com.zenroro.club.sv.my.view.ScrollChangedListener;
import com.zenroro.club.sv.my.view.TabLayout;
import com.zenroro.club.sv.my.view.WrapContentListView;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.strawberry.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewRankingListActivity extends BaseActivity implements
		View.OnClickListener {

	private TabLayout tabLayout;
	private ViewPager viewPager;
	private TextView titleView;
	private RelativeLayout topBack;
	private RankingAdapter rankAdapter;
	/**
	 * Selected tab index, shared by both page listeners and the network callback; a response is
	 * kept only while this still equals the index it was requested for.
	 */
	int currentIndex = 0;
	private int pendingIndex = 0;
	private AnimatorSet showAnimator;
	private AnimatorSet hideAnimator;
	private LinearLayout.LayoutParams pagerParams;

	private ImageView titleImage, myUserImage;
	private TextView myStarNumber, myStar,updateTime;
	private RelativeLayout couponBottom, myHeader;

	// 排行榜标题
	private String[] rankTitles = { "今日女神", "新晋女神", "本周女神", "本月女神",
			"今日富豪", "新晋富豪", "本周富豪", "本月富豪", };

	/**
	 * Indices of tabs whose data reached showRank; requestRank checks it to decide between a fresh
	 * request and restoreRank.
	 */
	private List<Integer> loadedTabs = new ArrayList<Integer>();
	/**
	 * Recomputed by the scan in requestRank; true means the current tab is replayed from the
	 * per-tab arrays.
	 */
	private boolean cached;
	/**
	 * Set after the first successful showRank and never cleared.
	 */
	private boolean loaded;
	private boolean isFemaleRank;// 是否为魅力排行榜
	private String valuePrefix = "";
	private String valueSuffix = "";

	private SlowHorizontalScrollView titleScrollView;
	private LinearLayout titleContent;
	private LayoutInflater inflater;
	private boolean firstScroll = true;
	/**
	 * itemWidth is a quarter of the screen plus 20 px, e.g. 1080 px wide gives 290 px per title.
	 */
	private int itemWidth, screenWidth, screenHeight;
	private int itemHeight;
	/**
	 * Rows of itemHeight that fit below a 144 dp header; showRank compares the list size against
	 * it.
	 */
	private int visibleCount;
	private ObservableScrollView myScrollView;
	private LinearLayout titleMenu;

	/**
	 * Sized from the initial eight titles; buildTabs swaps rankTitles for another eight-entry
	 * array, so these per-tab arrays still line up by index.
	 */
	private WrapContentListView[] rankLists = new WrapContentListView[rankTitles.length];
	private LinearLayout[] rankPages = new LinearLayout[rankTitles.length];

	/**
	 * myValues, myRanks and myAvatars keep each tab's own-user figures so restoreRank can redraw a
	 * tab without a new request.
	 */
	private int[] myValues = new int[rankTitles.length];
	private int[] myRanks = new int[rankTitles.length];
	private String[] myAvatars = new String[rankTitles.length];

	// 保存每个页面的高度
	private int[] pageHeights = new int[rankTitles.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking_layout);
		inflater = LayoutInflater.from(this);

		Display display = getWindowManager().getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		screenWidth = point.x;
		screenHeight = point.y;
		// Screen size is read before initViews because the tab widths, visibleCount and the page
		// heights in showRank all depend on it.
		itemWidth = screenWidth / 4 + 20;

		// A coin value of exactly 1 selects the charm-first ordering used by buildTabs,
		// loadCurrentRank and selectInitialPage.
		if (SessionInfo.getInstance().getCoins() == 1) {
			isFemaleRank = true;
		} else {
			isFemaleRank = false;
		}
		initViews();
		// Must follow initViews, since it drives viewPager and the title strip that initViews
		// builds.
		selectInitialPage();
	}

	public void initViews() {
		topBack = (RelativeLayout) findViewById(R.id.top_back);
		titleView = (TextView) findViewById(R.id.top_title);
		titleView.setText("排行榜");
		topBack.setOnClickListener(this);

		titleImage = (ImageView) findViewById(R.id.titleimageView);
		updateTime = (TextView) findViewById(R.id.updateTime);
		viewPager = (ViewPager) findViewById(R.id.merchant_view_pager);
		titleScrollView = (SlowHorizontalScrollView) findViewById(R.id.titleScrollView);
		titleContent = (LinearLayout) findViewById(R.id.titleContent);
		myUserImage = (ImageView) findViewById(R.id.myuserimg);
		myStarNumber = (TextView) findViewById(R.id.myuserstarnumber);
		myStar = (TextView) findViewById(R.id.myuserstar);
		myScrollView = (ObservableScrollView) findViewById(R.id.myScrollView);
		couponBottom = (RelativeLayout) findViewById(R.id.mycouponbottom);
		myHeader = (RelativeLayout) findViewById(R.id.myheader);
		titleMenu = (LinearLayout) findViewById(R.id.visibilitytitlemenu);
		tabLayout = (TabLayout) findViewById(R.id.tab_FindFragment_title);

		itemHeight = ScreenUtil.dip2px(75);

		// Example with screen height 1920 px at density 3: (1920 - 432) / 225 = 6 visible rows.
		visibleCount = (screenHeight - ScreenUtil.dip2px(144)) / itemHeight;

		// This same params object is changed and reapplied by showRank and restoreRank to resize
		// the pager per tab.
		pagerParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();

		setupViews();

		myScrollView.setOnScrollChangedListener(new ScrollChangedListener() {

			@Override
			public void onScrollStopped(boolean stop) {

			}

			@Override
			public void onScrollDown() {
				hideCouponBottom();
			}

			@Override
			public void onScrollChanged(int l, int t) {
				// The floating title menu shows only once the scroll offset has passed the
				// header's full height.
				if (l - myHeader.getHeight() >= 0) {
					titleMenu.setVisibility(View.VISIBLE);
				} else {
					titleMenu.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onScrollUp() {
				showCouponBottom();
			}
		});
	}

	private void setupViews() {
		buildTabs();

		initPager();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_back://返回
				finish();
				break;
		}
	}

	private void buildTabs() {
		// Clearing first keeps the strip to exactly one TextView per title, which updateTabStyle
		// assumes by index.
		titleContent.removeAllViews();

		if (isFemaleRank) {
			rankTitles = new String[] { "今日女神", "新晋女神", "本周女神", "本月女神",
					"今日富豪", "新晋富豪", "本周富豪", "本月富豪" };
		} else {
			rankTitles = new String[] { "今日富豪", "新晋富豪", "本周富豪", "本月富豪",
					"今日女神", "新晋女神", "本周女神", "本月女神" };
		}
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleContent
				.getLayoutParams();
		// The strip is wide enough for all titles plus the screen width left after one title, so
		// even the last title can be scrolled to the left edge. Example: with a 290 px title and
		// 30 px gap, 320 × 8 + (1080 − 320) = 3320 px.
		params.width = (int) ((itemWidth + ScreenUtil.dip2px(10)) * rankTitles.length + (ScreenUtils.screenWidth - (itemWidth + ScreenUtil
				.dip2px(10))));

		for (int i = 0; i < rankTitles.length; i++) {
			LinearLayout.LayoutParams btParams = new LinearLayout.LayoutParams(
					itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Only the first title gets a left margin, and every title gets a 10 dp right margin,
			// so title i starts at (itemWidth + 10 dp) × i, the offset scrollToTab uses.
			if (i == 0) {
				btParams.leftMargin = ScreenUtil.dip2px(10);
			}
			btParams.rightMargin = ScreenUtil.dip2px(10);
			TextView button = new TextView(this);
			button.setTextAppearance(this,
					R.style.top_category_scroll_view_item_text);
			button.setId(i);
			button.setGravity(Gravity.CENTER);
			button.setAlpha(0.7f);
			button.setText(rankTitles[i]);
			button.setTextColor(getResources().getColor(R.color.headbg_silvery));
			button.setLayoutParams(btParams);
			// Gives title 0 the selected look up front, the same styling updateTabStyle applies.
			if (i == 0) {
				button.setTextColor(getResources().getColor(R.color.white));
				button.getPaint().setFakeBoldText(true);
				button.setTextSize(22);
			}
			final int index = i;
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only moves the pager; onPageSelected then updates the index, style and data.
					viewPager.setCurrentItem(index);
				}
			});
			titleContent.addView(button);
		}
	}

	public void initPager() {
		ArrayList<View> pagelist = new ArrayList<View>();
		// Each inflated page's list is kept in rankLists so showRank can attach an adapter to the
		// matching page later.
		for (int i = 0; i < rankTitles.length; i++) {
			rankPages[i] = (LinearLayout) inflater.inflate(
					R.layout.newranking_layout, null);
			rankLists[i] = (WrapContentListView) rankPages[i]
					.findViewById(R.id.ranking_list);
			pagelist.add(rankPages[i]);
		}
		viewPager.setAdapter(new UserInfoContentPagerAdapter(pagelist));
		tabLayout.setNormalColor(getResources().getColor(R.color.gray_99));
		tabLayout.setTabWidth(itemWidth, true);
		for (int i = 0; i < rankTitles.length; i++) {
			tabLayout.addTab(i, rankTitles[i]);
		}
		// Called after every tab has been added.
		tabLayout.build();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The guard keeps work from running twice: onTabSelected sets currentIndex before
				// calling setCurrentItem, so the onPageSelected that follows sees no change.
				if (currentIndex != position) {
					currentIndex = position;
					tabLayout.selectTab(position);
					// The runnable reads currentIndex when it runs, so after quick successive
					// changes each delayed run acts on the latest tab.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							scrollToTab(currentIndex);
							updateTabStyle(currentIndex);
							loadCurrentRank();
						}
					}, 200);
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Moves the indicator in step with the drag offset between two pages.
				tabLayout.scrollTab(position, positionOffset);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		tabLayout.setOnSelectedCallBack(new TabLayout.OnSelectedCallBack() {
			@Override
			public void onTabSelected(int index) {
				if (currentIndex != index) {
					currentIndex = index;
					viewPager.setCurrentItem(index);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							scrollToTab(currentIndex);
							updateTabStyle(currentIndex);
							loadCurrentRank();
						}
					}, 200);
				}
			}
		});
	}

	/**
	 * Maps currentIndex to a request: in charm-first order, 0–3 are "rcost" for day, rookie, week
	 * and month, and 4–7 are "cost" for the same periods; the other ordering swaps the halves.
	 * Rookie tabs reuse the "today" label. The prefix is set before the request, so restoreRank
	 * also shows it. Indices outside 0–7 do nothing.
	 */
	private void loadCurrentRank() {
		if (isFemaleRank) {
			if (currentIndex == 0) {
				valuePrefix = "今日魅力  ";
				valueSuffix = "";
				requestRank("rcost", "day");
			} else if (currentIndex == 1) {
				valuePrefix = "今日魅力  ";
				valueSuffix = "";
				requestRank("rcost", "rookie");
			} else if (currentIndex == 2) {
				valuePrefix = "本周魅力  ";
				valueSuffix = "";
				requestRank("rcost", "week");
			} else if (currentIndex == 3) {
				valuePrefix = "本月魅力  ";
				valueSuffix = "";
				requestRank("rcost", "month");
			} else if (currentIndex == 4) {
				valuePrefix = "今日贡献  ";
				valueSuffix = "";
				requestRank("cost", "day");
			} else if (currentIndex == 5) {
				valuePrefix = "今日贡献  ";
				valueSuffix = "";
				requestRank("cost", "rookie");
			} else if (currentIndex == 6) {
				valuePrefix = "本周贡献  ";
				valueSuffix = "";
				requestRank("cost", "week");
			} else if (currentIndex == 7) {
				valuePrefix = "本月贡献  ";
				valueSuffix = "";
				requestRank("cost", "month");
			}
		} else {
			if (currentIndex == 0) {
				valuePrefix = "今日贡献  ";
				valueSuffix = "";
				requestRank("cost", "day");
			} else if (currentIndex == 1) {
				valuePrefix = "今日贡献  ";
				valueSuffix = "";
				requestRank("cost", "rookie");
			} else if (currentIndex == 2) {
				valuePrefix = "本周贡献  ";
				valueSuffix = "";
				requestRank("cost", "week");
			} else if (currentIndex == 3) {
				valuePrefix = "本月贡献  ";
				valueSuffix = "";
				requestRank("cost", "month");
			} else if (currentIndex == 4) {
				valuePrefix = "今日魅力  ";
				valueSuffix = "";
				requestRank("rcost", "day");
			} else if (currentIndex == 5) {
				valuePrefix = "今日魅力  ";
				valueSuffix = "";
				requestRank("rcost", "rookie");
			} else if (currentIndex == 6) {
				valuePrefix = "本周魅力  ";
				valueSuffix = "";
				requestRank("rcost", "week");
			} else if (currentIndex == 7) {
				valuePrefix = "本月魅力  ";
				valueSuffix = "";
				requestRank("rcost", "month");
			}
		}
	}

	private void selectInitialPage() {
		// "rank_cost_day" opens the contribution day tab, which is index 4 in charm-first order
		// and 0 otherwise; "rank_rcost_day" does the reverse, and any other value opens tab 0.
		int which = 0;
		Intent intent = getIntent();
		if (intent != null) {
			String page = intent.getStringExtra("page");
			if (!TextUtils.isEmpty(page)) {
				if (page.equals("rank_cost_day")) {
					which = isFemaleRank ? 4 : 0;
				} else if (page.equals("rank_rcost_day")) {
					which = isFemaleRank ? 0 : 4;
				} else {
					which = 0;
				}
			} else {
				which = 0;
			}
		}
		viewPager.setCurrentItem(which);
		// For tab 0, currentIndex is already 0, so the page listener's guard would skip it; the
		// style and data are loaded here instead. Other indices go through onPageSelected.
		if (which == 0) {//默认显示第一个Tab
			currentIndex = which;
			this.updateTabStyle(currentIndex);
			this.loadCurrentRank();
		}
	}

	/**
	 * After 150 ms, slides the header image up 110 px over 1.5 s and holds it there; any exception
	 * is swallowed.
	 */
	public void animateTitleImage() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				try {
					Animation translate = new TranslateAnimation(0, 0, 0, -110);
					translate.setDuration(1500);
					titleImage.setAnimation(translate);
					translate.setFillAfter(true);
					translate.start();
				} catch (Exception e) {

				}
			}
		}, 150);
	}

	/**
	 * Scrolls title i to the left edge at (itemWidth + 10 dp) × i, e.g. 320 × 3 = 960 px for tab
	 * 3. The first call jumps; later ones animate over 400 ms.
	 */
	public void scrollToTab(int position) {
		if (firstScroll) {
			firstScroll = false;
			titleScrollView.scrollTo(
					(itemWidth + ScreenUtil.dip2px(10)) * position, 0);
		} else {
			titleScrollView.smoothScrollTo(
					(itemWidth + ScreenUtil.dip2px(10)) * position, 0, 400);
		}
	}

	/**
	 * Selected title: white, bold, fully opaque, 22 sp; all others: silvery, 70% alpha, regular,
	 * 18 sp.
	 */
	private void updateTabStyle(int index) {
		for (int i = 0; i < titleContent.getChildCount(); i++) {
			TextView tab = (TextView) titleContent.getChildAt(i);
			if (i == index) {
				tab.setTextColor(getResources().getColor(R.color.white));
				tab.setAlpha(1f);
				tab.getPaint().setFakeBoldText(true);
				tab.setTextSize(22);
			} else {
				tab.setTextColor(getResources().getColor(R.color.headbg_silvery));
				TextPaint paint = tab.getPaint();
				tab.setAlpha(0.7f);
				paint.setFakeBoldText(false);
				tab.setTextSize(18);
			}
		}
	}

	/**
	 * Fills tab index from a response and stores the own-user figures for restoreRank. It reads
	 * the first rank entry's face for the header image, so the rank list must not be empty;
	 * requestRank checks this before calling.
	 */
	public void showRank(int index, CouponBean.Coupon coupon) {

		myStarNumber.setText(valuePrefix + coupon.getMy_value() + valueSuffix);

		CommonUtils.loadImage(getApplicationContext(), coupon.getMy_appface(),
				R.drawable.default_newblogfaceico, myUserImage);
		if (coupon.getMy_rank() > 0) {
			myStar.setText(Html.fromHtml("排 <font color='#ff5676'>"
					+ coupon.getMy_rank() + "</font> 位"));
		} else {
			myStar.setText("未上榜");
		}

		myValues[index] = coupon.getMy_value();
		myRanks[index] = coupon.getMy_rank();
		myAvatars[index] = coupon.getRank().get(0).getAppface();

		Glide.with(this)
			.load(coupon.getRank().get(0).getAppface())
			.centerCrop()
			.diskCacheStrategy(DiskCacheStrategy.ALL).into(
					titleImage);

		animateTitleImage();

		rankAdapter = new RankingAdapter(coupon.getRank(), this,
				coupon.getShow_score(), index);
		rankLists[index].setAdapter(rankAdapter);

		// A long list makes the pager one row taller than its entries, e.g. 10 entries × 225 px →
		// 11 × 225 = 2475 px. A short list fills the screen below the 144 dp header.
		if (coupon.getRank().size() > visibleCount) {
			pagerParams.height = itemHeight * (coupon.getRank().size() + 1);
		} else {
			pagerParams.height = screenHeight - ScreenUtil.dip2px(144);
		}

		pageHeights[index] = pagerParams.height;
		viewPager.setLayoutParams(pagerParams);
	}

	/**
	 * Redraws a tab already shown, using the per-tab arrays and the prefix that loadCurrentRank
	 * has just set, with no request.
	 */
	public void restoreRank(int index) {
		Glide.with(getApplicationContext())
			.load(myAvatars[index])
			.dontAnimate()
			.diskCacheStrategy(DiskCacheStrategy.ALL).into(
					titleImage);

		animateTitleImage();

		myStarNumber.setText(valuePrefix + myValues[index] + valueSuffix);
		if (myRanks[index] > 0) {
			myStar.setText(Html.fromHtml("排 <font color='#ff5676'>"
					+ myRanks[index] + "</font> 位"));
		} else {
			myStar.setText("未上榜");
		}

		pagerParams.height = pageHeights[index];
		viewPager.setLayoutParams(pagerParams);
	}

	public void requestRank(String type, String daytype) {
		// Sets cached to true if currentIndex is in loadedTabs once anything has loaded, and
		// otherwise to false. With an empty list, the previous value of cached is kept.
		for (int i = 0; i < loadedTabs.size(); i++) {
			if (currentIndex == loadedTabs.get(i) && loaded) {
				cached = true;
				break;
			} else {
				cached = false;
			}
		}

		if (!cached) {
			loading();
			// Captures the tab this request is for, so a response that arrives after the user
			// moved on is ignored.
			final int requestIndex = currentIndex;
			HashMap<String, String> params = CommonUtils.getLoginParams();

			params.put("type", type);
			params.put("daytype", daytype);
			String url = UrlConfig.buildApiUrl("/rank/getrank");
			ApiClient.post(url, new RequestParams(params),
					new JsonResponseHandler(CouponBean.class) {
						@Override
						public void onSuccess(HttpBaseResponse response) {
							CouponBean couponBean = (CouponBean) response;
							CouponBean.Coupon data = couponBean.getData();

							int result = response.getResult();
							// Only result 1 with a non-empty rank list for the still-current tab
							// updates the UI; every path dismisses the progress dialog.
							if (result == 1) {
								if (data != null && data.getRank() != null
										&& data.getRank().size() > 0
										&& requestIndex == currentIndex) {
									// currentIndex equals requestIndex here, so the data is
									// recorded and shown under the tab it was requested for.
									if (currentIndex == 0) {
										loaded = true;
										loadedTabs.add(0);
										showRank(0, data);
									} else if (currentIndex == 1) {
										loaded = true;
										loadedTabs.add(1);
										showRank(1, data);
									} else if (currentIndex == 2) {
										loaded = true;
										loadedTabs.add(2);
										showRank(2, data);
									} else if (currentIndex == 3) {
										loaded = true;
										loadedTabs.add(3);
										showRank(3, data);
									} else if (currentIndex == 4) {
										loaded = true;
										loadedTabs.add(4);
										showRank(4, data);
									} else if (currentIndex == 5) {
										loaded = true;
										loadedTabs.add(5);
										showRank(5, data);
									} else if (currentIndex == 6) {
										loaded = true;
										loadedTabs.add(6);
										showRank(6, data);
									} else if (currentIndex == 7) {
										loaded = true;
										loadedTabs.add(7);
										showRank(7, data);
									}
								}
								dismissProgerssDialog();
							} else {
								dismissProgerssDialog();
							}
						}

						@Override
						public void onFailure(Throwable error) {
							dismissProgerssDialog();
						}
					});
			// Dismisses the dialog after 5 s even if the request never calls back.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					dismissProgerssDialog();
				}
			}, 5000);
		} else {
			this.restoreRank(currentIndex);
		}
	}

	/**
	 * 底部动画显示
	 */
	private void showCouponBottom() {
		// Cancels any running hide first, so the two animators never fight over translationY.
		if (hideAnimator != null && hideAnimator.isRunning()) {
			hideAnimator.cancel();
		}
		if (hideAnimator == null || !hideAnimator.isRunning()) {
			showAnimator = new AnimatorSet();
			List<Animator> elasticCollection = new ArrayList<Animator>();
			if (couponBottom != null) {
				// Slides the bar from its current offset back to 0 over 500 ms.
				elasticCollection.add(ObjectAnimator.ofFloat(couponBottom,
						"translationY", couponBottom.getTranslationY(), 0));
			}
			showAnimator.setDuration(500);
			showAnimator.playTogether(elasticCollection);
			showAnimator.start();
		}
	}

	/**
	 * 底部动画隐藏
	 */
	private void hideCouponBottom() {
		if (showAnimator != null && showAnimator.isRunning()) {
			showAnimator.cancel();
		}
		if (showAnimator == null || !showAnimator.isRunning()) {
			hideAnimator = new AnimatorSet();
			List<Animator> elasticCollection = new ArrayList<Animator>();
			if (couponBottom != null) {
				// Slides the bar down by its own height over 300 ms, starting from its current
				// offset, so an interrupted show reverses smoothly.
				elasticCollection.add(ObjectAnimator.ofFloat(couponBottom,
						"translationY", couponBottom.getTranslationY(),
						couponBottom.getHeight()));
			}
			hideAnimator.setDuration(300);
			hideAnimator.playTogether(elasticCollection);
			hideAnimator.start();
		}
	}

}
