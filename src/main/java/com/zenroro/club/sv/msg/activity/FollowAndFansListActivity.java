/*
 * Hosts three fragments in a ViewPager, with a matching row of three tab labels and an underline
 * that slides under them. Taps on the tabs, swipes, and the "fans" intent extra all go through
 * selectTab, which greys the old label, blackens the new one and moves the pager. While the pager
 * scrolls, the underline is moved by recomputing its left margin from the page position and
 * offset. initViews must run first, because it finds the pager and fills tabs before setupPager
 * attaches the adapter.
 */
package com.zenroro.club.sv.msg.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.msg.fragment.FansFragment;
import com.zenroro.club.sv.msg.fragment.FollowFragment;
import com.zenroro.club.sv.msg.fragment.avchat.CloseFragment;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.strawberry.chat.R;

import java.util.ArrayList;
import java.util.List;

public class FollowAndFansListActivity extends BaseActivity implements OnClickListener{
	private View backButton;
	private TextView titleText;
	private TextView closeTab;
	private TextView followTab;
	private TextView fansTab;
	private View lineView;
	private ViewPager viewPager;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * The index matches the pager position: 0 close, 1 follow, 2 fans.
	 */
	private TextView[] tabs = new TextView[3];
	/**
	 * Holds the index of the label currently shown in black, so selectTab knows which one to grey.
	 */
	private int currentTab = 0;
	/**
	 * One ninth of the screen width: each of the three tabs spans three ninths, and the underline
	 * sits in the middle ninth of its tab.
	 */
	private int lineWidth;
	private String tabType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow_and_fans_list);
		// The extra "1", "2" or "3" selects tab 0, 1 or 2; a missing or other value keeps the tab
		// 0 that initViews chose.
		tabType = getIntent().getStringExtra("fans");
		initViews();
		setupPager();
		if ("1".equals(tabType)) {
			selectTab(0);
		}else if ("2".equals(tabType)) {
			selectTab(1);
		}else if ("3".equals(tabType)) {
			selectTab(2);
		}
	}

	private void setupPager() {
		Fragment fragment1 = new CloseFragment();
		Fragment fragment2 = new FollowFragment();
		Fragment fragment3 = new FansFragment();
		fragments.add(fragment1);
		fragments.add(fragment2);
		fragments.add(fragment3);
		// The fragments are added before the adapter is set, because getCount reads the list's
		// size.
		viewPager.setAdapter(new FragmentsAdapter(getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				LayoutParams params = (LayoutParams) lineView.getLayoutParams();
				// The margin is lineWidth × (1 + 3·position + 3·offset). On a 1080-px screen
				// lineWidth is 120, so page 0 gives 120 (centred in 0–360), halfway to page 1
				// gives 120 + 180 = 300, and page 2 gives 840 (centred in 720–1080).
				params.leftMargin = (int) (lineWidth + lineWidth * arg0 * 3 + lineWidth * 3 * arg1);
				lineView.setLayoutParams(params);
			}

			@Override
			public void onPageSelected(int arg0) {
				// A swipe goes through the same recolouring and bookkeeping as a tab tap.
				selectTab(arg0);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void selectTab(int currentTab) {
		// The old label is greyed before the new one is blackened, so selecting the current tab
		// again leaves it black.
		tabs[this.currentTab].setTextColor(getResources().getColor(
				R.color.color_grey_999999));
		tabs[currentTab].setTextColor(getResources().getColor(R.color.black));
		this.currentTab = currentTab;
		viewPager.setCurrentItem(currentTab, true);
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.follow_and_fans_match_list_vp);
		titleText = (TextView) findViewById(R.id.top_title);
		titleText.setText(getResources().getString(R.string.follow_and_contacts));
		backButton = findViewById(R.id.top_back);
		backButton.setOnClickListener(this);
		lineView = findViewById(R.id.follow_and_fans_line_view);
		LayoutParams params = (LayoutParams) lineView.getLayoutParams();
		// The value is truncated to an int, for example 1080 / 9 = 120.
		params.width = (int) (ScreenUtils.screenWidth / 9f);
		lineWidth = params.width;
		fansTab = (TextView) findViewById(R.id.tab_fans);
		followTab = (TextView) findViewById(R.id.tab_follow);
		closeTab = (TextView) findViewById(R.id.tab_close);
		closeTab.setOnClickListener(this);
		fansTab.setOnClickListener(this);
		followTab.setOnClickListener(this);
		tabs[0] = closeTab;
		tabs[1] = followTab;
		tabs[2] = fansTab;
		// This runs before setupPager adds the fragments and adapter; it sets the label colours
		// and currentTab for the start state.
		selectTab(0);
	}

	class FragmentsAdapter extends FragmentPagerAdapter {
		public FragmentsAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt instance at that position from fragments.
			return fragments.get(position);
		}
		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.tab_close:
			selectTab(0);
			break;
		case R.id.tab_follow:
			selectTab(1);
			break;
		case R.id.tab_fans:
			selectTab(2);
			break;
		default:
			break;
		}
	}
}
