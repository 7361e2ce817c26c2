/*
 * Shows gifts in two swipeable pages, the first for received gifts and the second for sent ones.
 * An indicator line under the tabs follows the scroll position. Both tab taps and swipes go
 * through selectTab, which keeps currentTab, the pager page and the tab text colours in step.
 * initIndicator runs after initViews because it needs lineView, and it sets indicatorWidth. The
 * scroll listener reads that width, so it is zero until initIndicator has run.
 */
package com.zenroro.club.sv.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.HorizontalViewPager;
import com.zenroro.club.sv.settings.fragment.MyGetGiftFragment;
import com.zenroro.club.sv.settings.fragment.MySendGiftFragment;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.strawberry.chat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的礼物
 */
public class MyGiftActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout backLayout;
    private TextView titleView;

    private TextView getTab;
    private TextView sendTab;
    private View lineView;

    private HorizontalViewPager pager;
    /**
     * Pixel width of the indicator line, set to one fifth of the screen width in initIndicator.
     */
    private int indicatorWidth;
    /**
     * Index of the selected page: 0 for received, 1 for sent. It starts at 0 to match the pager's
     * first page.
     */
    private int currentTab = 0;

    public static int TAB_GET = 1;
    public static int TAB_SEND = 2;

    /**
     * The order of this list sets the page indices: received at 0, sent at 1. selectTab and
     * onClick depend on that order.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gift_layout);
        initViews();
        initIndicator();
        bindListeners();
    }

    public void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.top_back);

        titleView = (TextView) findViewById(R.id.top_title);

        titleView.setText(getString(R.string.my_gift));

        lineView = findViewById(R.id.my_gift_line_view);

        getTab = (TextView) findViewById(R.id.my_gift_get);
        sendTab = (TextView) findViewById(R.id.my_gift_send);
        pager = (HorizontalViewPager) findViewById(R.id.my_gift_list_viewpager);

        MyGetGiftFragment myGetGiftFragment = new MyGetGiftFragment();
        MySendGiftFragment mySendGiftFragment = new MySendGiftFragment();
        fragments.add(myGetGiftFragment);
        fragments.add(mySendGiftFragment);
        pager.setAdapter(new GiftPagerAdapter2(getSupportFragmentManager()));
        
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int i, float v, int i1) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lineView.getLayoutParams();
                // Places the indicator at the centre of the current tab's half-screen, plus the
                // scrolled fraction of a half-screen. Example: with a screen width of 1080 the
                // indicator is 216 wide, and the base margin is (1080 - 432) / 4 = 162. Page 0
                // gives 162, halfway through a swipe (i = 0, v = 0.5) gives 432, and page 1 gives
                // 702.
                params.leftMargin = (int) (((ScreenUtils.screenWidth - indicatorWidth*2) / 4.0f) + (i + v)*ScreenUtils.screenWidth/2.0f);
                lineView.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int i) {
                // A swipe updates the tab colours through the same path as a tab tap.
                selectTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void bindListeners() {
        getTab.setOnClickListener(this);
        sendTab.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    private void initIndicator() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lineView.getLayoutParams();
        // One fifth of the screen width. The value is stored so the margin formula can centre the
        // line under each half.
        params.width = (int)(ScreenUtils.screenWidth/5.0f);
        indicatorWidth = params.width;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            case R.id.my_gift_get:
                // Index 0 is the received-gifts page, the first fragment added.
                selectTab(0);
                break;
            case R.id.my_gift_send:
                selectTab(1);
                break;
        }
    }



    /* 设置选中的tab */
    private void selectTab(int position) {
        // currentTab is updated before setCurrentItem. So when the pager reports the page change
        // and this method is entered again, the guard stops the repeat. Choosing the tab already
        // selected does nothing.
        if (currentTab != position) {
            currentTab = position;
            pager.setCurrentItem(currentTab);
            if (currentTab == 0) {
                getTab.setTextColor(getResources().getColor(R.color.black));
                sendTab.setTextColor(getResources().getColor(R.color.gray_99));
            } else if (currentTab == 1) {
                sendTab.setTextColor(getResources().getColor(R.color.black));
                getTab.setTextColor(getResources().getColor(R.color.gray_99));
            }
        }
    }
    
    /**
     * Serves the fragments straight from the activity's list, so page count and order follow that
     * list.
     */
    class GiftPagerAdapter2 extends FragmentPagerAdapter {

        public GiftPagerAdapter2(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
