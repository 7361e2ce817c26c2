/*
 * Shows the user's tasks on three swipeable tabs, with a header that slides up as a page scrolls.
 * Task lists and per-tab counts come from the server on every onResume. applyTaskData hands each
 * list to its tab's TaskFragment and shows each count as a badge on that tab. The adapter creates
 * the three fragments and keeps references to them in fields. On exit, finishWithResult reports
 * the total count to the caller, but only if a load has succeeded.
 */
package com.zenroro.club.sv.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.RewardDialog;
import com.zenroro.club.sv.bean.http.TaskResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.my.adapter.SlideViewPagerAdapter;
import com.zenroro.club.sv.my.fragment.TaskFragment;
import com.zenroro.club.sv.my.view.ParallaxViewPagerBaseActivity;
import com.zenroro.club.sv.my.view.SlidingImageTabLayout;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.HashMap;

/**
 * Relies on inherited state (headerView, viewPager, pagerAdapter, header sizes and pageCount),
 * which initViews, initHeader and initPager fill in that order.
 */
public class TaskActivity extends ParallaxViewPagerBaseActivity implements View.OnClickListener {

    private TextView titleView;

    private RelativeLayout backButton;

    private TaskFragment dayFragment;

    private TaskFragment growFragment;

    private TaskFragment achieveFragment;

    private RewardDialog progressDialog;

    private SlidingImageTabLayout tabLayout;
    
    /**
     * Count per tab, at index 0, 1 and 2 in tab order. It is written by applyTaskData, lowered by
     * decrementUnread and added up in finishWithResult.
     */
    private int[] doneCounts = new int[3];
    
    /**
     * True after any successful load; until then finishWithResult sets no result.
     */
    private boolean dataLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_layout);
        initViews();
        // The saved header offset can only be restored after initViews has looked up headerView.
        if (savedInstanceState != null) {
            headerView.setTranslationY(savedInstanceState.getFloat("header_translation_y"));
        }
        // initHeader must run before initPager, because it sets the pageCount that the pager
        // adapter is built with.
        initHeader();
        initPager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so lists and counts are refreshed when the user returns to this
        // screen.
        loadTaskData();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.top_title);
        backButton = (RelativeLayout) findViewById(R.id.top_back);
        titleView.setText(getString(R.string.my_task));
        backButton.setOnClickListener(this);

        headerView = findViewById(R.id.task_header);
        viewPager = (ViewPager) findViewById(R.id.task_pager);
        tabLayout = (SlidingImageTabLayout) findViewById(R.id.task_title_tab);
    }

    private void loadTaskData() {
        HashMap<String, String> map = CommonUtils.getLoginParams();
        RequestParams params = new RequestParams(map);
        String url = UrlConfig.buildApiUrl("/task/get/v2");
        ApiClient.post(url, params, new JsonResponseHandler(TaskResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                if (httpBaseResponse.getResult() == 1) {
                    dataLoaded = true;
                    TaskResponse response = (TaskResponse) httpBaseResponse;
                    if (response.getData() != null) {
                        applyTaskData(response.getData());
                    }
                } else {
                    CommonUtils.showToast(getApplicationContext(), httpBaseResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * A fragment field can still be null if the adapter has not created that page yet; its list is
     * skipped, but its count and badge are still updated. Empty or missing lists leave the
     * fragment's current list as it is.
     */
    private void applyTaskData(TaskResponse.TaskData data) {
        if (dayFragment != null) {
            if (data.getCat1() != null) {
                if (data.getCat1().getList() != null && data.getCat1().getList().size() > 0) {
                    dayFragment.setTaskList(data.getCat1().getList());
                }
            }
        }
        if (growFragment != null) {
            if (data.getCat2() != null) {
                if (data.getCat2().getList() != null && data.getCat2().getList().size() > 0) {
                    growFragment.setTaskList(data.getCat2().getList());
                }
            }
        }
        if (achieveFragment != null) {
            if (data.getCat3() != null) {
                if (data.getCat3().getList() != null && data.getCat3().getList().size() > 0) {
                    achieveFragment.setTaskList(data.getCat3().getList());
                }
            }
        }
        if (data.getCat1() != null) {
            doneCounts[0] = data.getCat1().getCount();
            tabLayout.setUnReadNum(0, data.getCat1().getCount());
        }
        if (data.getCat2() != null) {
            doneCounts[1] = data.getCat2().getCount();
            tabLayout.setUnReadNum(1, data.getCat2().getCount());
        }
        if (data.getCat3() != null) {
            doneCounts[2] = data.getCat3().getCount();
            tabLayout.setUnReadNum(2, data.getCat3().getCount());
        }

    }

    /**
     * cat must be 0, 1 or 2. It lowers that tab's stored count by one and shows the new value, for
     * example 3 becomes 2.
     */
    public void decrementUnread(int cat) {
        tabLayout.setUnReadNum(cat, -- doneCounts[cat]);
    }

    /**
     * Uses one RewardDialog for the whole screen. If it already exists, it is dismissed first,
     * then shown again with the new text.
     */
    public void showLoading(String msg) {
        if (progressDialog == null) {
            progressDialog = new RewardDialog(this);
        } else {
            progressDialog.dismiss();
        }
        progressDialog.setAnimText(msg);
        progressDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finishWithResult();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Adds up the three counts; for example 2, 0 and 1 give doneNum 3 and isReward true. Before
     * any successful load no result is set, so the caller gets Android's default cancelled result.
     */
    private void finishWithResult() {
        boolean isReward = false;
        if (dataLoaded) {
            int doneNum = 0;
            for (int num : doneCounts) {
                doneNum += num;
            }
            if (doneNum > 0) {
                isReward = true;
            }
            Intent data = new Intent();
            data.putExtra("isReward", isReward);
            data.putExtra("doneNum", doneNum);
            setResult(Activity.RESULT_OK, data);
        }
        finish();
    }

    @Override
    protected void initHeader() {
        // The smallest visible header is the tab strip plus its underline, the part that stays on
        // screen once the header has fully slid up.
        final int minHeaderHeight = getResources().getDimensionPixelSize(R.dimen.task_tab_height)
                + getResources().getDimensionPixelSize(R.dimen.task_tab_line_height);
        // A measure spec of 0 is UNSPECIFIED, so this gives the header's natural height before
        // layout has run.
        headerView.measure(0, 0);
        headerHeight = headerView.getMeasuredHeight();
        maxTranslation = headerView.getMeasuredHeight();
        // Negative offset that hides all of the header except the tab strip. For example, a 300 px
        // header with a 120 px strip gives -180.
        minTranslation = minHeaderHeight - headerHeight;
        pageCount = 3;
    }

    @Override
    protected void updateHeaderTranslation(int scrollY) {
        float scale = Math.max(-scrollY, minTranslation);
        headerView.setTranslationY(scale);

    }

    @Override
    protected void initPager() {
        // The adapter is created only once, so calling this again reuses the same adapter and its
        // pages.
        if (pagerAdapter == null) {
            pagerAdapter = new TaskPagerAdapter(getSupportFragmentManager(), pageCount);
        }
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every page alive, so the fragment fields stay
        // attached while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setOnPageChangeListener(getPageChangeListener());
        // The page listener goes to the tab layout, which passes page changes on, so the header
        // can follow whichever page is showing.
        tabLayout.setViewPager(viewPager, false);
    }

    private class TaskPagerAdapter extends SlideViewPagerAdapter {

        public TaskPagerAdapter(FragmentManager fm, int pageCount) {
            super(fm, pageCount);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    dayFragment = (TaskFragment) TaskFragment.newInstance(0, maxTranslation);
                    fragment = dayFragment;
                    break;
                case 1:
                    growFragment = (TaskFragment) TaskFragment.newInstance(1, maxTranslation);
                    fragment = growFragment;
                    break;
                case 2:
                    achieveFragment = (TaskFragment) TaskFragment.newInstance(2, maxTranslation);
                    fragment = achieveFragment;
                    break;
                default:
                    throw new IllegalArgumentException("Wrong page given " + position);
            }
            return fragment;
        }

        @Override
        public int getPageType(int position) {
            int resId = 0;
            switch (position) {
                case 0:
                    resId = R.drawable.task_title_day;
                    break;
                case 1:
                    resId = R.drawable.task_title_grow_up;
                    break;
                case 2:
                    resId = R.drawable.task_title_achieve;
                    break;
                default:
                    throw new IllegalArgumentException("wrong position for the fragment in vehicle page");
            }
            return resId;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            switch (position) {
                case 0:
                    title = "日常";
                    break;
                case 1:
                    title = "成长";
                    break;
                case 2:
                    title = "成就";
                    break;
                default:
                    throw new IllegalArgumentException("wrong position for the fragment in vehicle page");
            }
            return title;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

    }
}
