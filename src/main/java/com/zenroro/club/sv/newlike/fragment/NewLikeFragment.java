/*
 * Hosts three swipeable child pages under a row of three tabs, plus buttons that open the ranking
 * list and the speed chat screen. Tab clicks, ViewPager swipes and the nearby page's callback all
 * go through selectTab, which keeps the bold label, the underline and the shown page in step and
 * records the choice in currentTab. onViewCreated runs initViews first, because initFragments and
 * initListeners use the views it finds, and calls selectTab(0) last. The parent can push guide
 * states into the recommend pages through refreshChildPage.
 */
package com.zenroro.club.sv.newlike.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.base.ui.view.BaseFragment;
import com.zenroro.club.sv.card.activity.SpeedChatBoyActivity;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.my.activity.NewRankingListActivity;
import com.strawberry.chat.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NewLikeFragment extends BaseFragment implements View.OnClickListener, NewLikeNearbyFragment.OnHallSeeListener {

    /**
     * Weak reference to the host activity; onClick reads it through get() to start the ranking and
     * speed chat activities.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Pages in ViewPager order: index 0 holds one of the two recommend fragments, 1 popularity and
     * 2 find, matching tab indexes 0 to 2.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    private NewLikeRecommendFragment recommendFragment;
    private NewLikeBoyRecommendFragment boyRecommendFragment;
    private NewLikeNearbyFragment nearbyFragment;

    // 主页按钮
    private RelativeLayout[] tabLayouts = new RelativeLayout[3];
    /**
     * Underlines and labels, indexed like tabLayouts: 0 recommend, 1 popularity, 2 find.
     */
    private TextView[] tabLines = new TextView[3];
    private TextView[] tabButtons = new TextView[3];

    // Viewpager
    private ViewPager viewPager;
    private NewLikeFragmentPagerAdapter pagerAdapter;

    // 上次切换到Tab
    private int currentTab = -1;

    //排行榜按钮
    private RelativeLayout rankingButton;

    //急速按钮
    private ImageView speedChatButton;

    public static NewLikeFragment newInstance() {
        Bundle args = new Bundle();
        NewLikeFragment fragment = new NewLikeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_like, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initFragments();
        initListeners();
        selectTab(0);
    }

    private void initFragments() {
        recommendFragment = NewLikeRecommendFragment.newInstance();
        boyRecommendFragment = NewLikeBoyRecommendFragment.newInstance();
        // The recommend page is chosen by getCoins() == 1; the popularity and find tabs select pages 1
        // and 2. nearbyFragment is created and given a listener but is not added.
        if(SessionInfo.getInstance().getCoins() == 1) {
            fragments.add(recommendFragment);
        } else {
            fragments.add(boyRecommendFragment);
        }
        fragments.add(new NewLikePopularityFragment());
        fragments.add(new NewLikeFindFragment());
        nearbyFragment = NewLikeNearbyFragment.newInstance();
        nearbyFragment.setOnHallSeeListener(this);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        pagerAdapter = new NewLikeFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    private void initViews(View view) {
        activityRef = new WeakReference<Activity>(getActivity());
        speedChatButton = (ImageView) view.findViewById(R.id.speed_chant_img);
        rankingButton = (RelativeLayout) view.findViewById(R.id.home_ranking_btn);
        viewPager = (ViewPager) view.findViewById(R.id.new_like_viewpager);
        tabLayouts[0] = (RelativeLayout) view.findViewById(R.id.new_like_recommend);
        tabLayouts[1] = (RelativeLayout) view.findViewById(R.id.new_like_popularity);
        tabLayouts[2] = (RelativeLayout) view.findViewById(R.id.new_like_find);
        tabButtons[0] = (TextView) view.findViewById(R.id.new_like_recommend_btn);
        tabButtons[1] = (TextView) view.findViewById(R.id.new_like_popularity_btn);
        tabButtons[2] = (TextView) view.findViewById(R.id.new_like_find_btn);
        tabLines[0] = (TextView) view.findViewById(R.id.new_like_recommend_line);
        tabLines[1] = (TextView) view.findViewById(R.id.new_like_popularity_line);
        tabLines[2] = (TextView) view.findViewById(R.id.new_like_find_line);
    }

    private void initListeners() {
        rankingButton.setOnClickListener(this);
        speedChatButton.setOnClickListener(this);
        tabLayouts[0].setOnClickListener(this);
        tabLayouts[1].setOnClickListener(this);
        tabLayouts[2].setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                selectTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * The first call, made while currentTab is still -1, has no previous tab to restyle. A call
     * for the tab that is already current does nothing.
     */
    public void selectTab(int position) {
        if (currentTab != position) {
            if (currentTab >= 0) {
                setTabStyle(tabButtons[currentTab], false);
                tabLines[currentTab].setVisibility(View.INVISIBLE);
            }
            setTabStyle(tabButtons[position], true);
            tabLines[position].setVisibility(View.VISIBLE);
            viewPager.setCurrentItem(position);
            currentTab = position;
        }
    }

    /**
     * Rebuilds the label from its plain text, since toString drops any earlier span, then applies
     * bold or normal across the whole text, so styles replace each other instead of stacking.
     */
    private void setTabStyle(TextView tabButton, boolean select) {
        String text = tabButton.getText().toString();
        SpannableString span = new SpannableString(text);
        if (select) {
            span.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            span.setSpan(new StyleSpan(Typeface.NORMAL), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tabButton.setText(span);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // The three tab containers select their index; the other two ids start activities from the
        // host held in activityRef.
        switch (view.getId()) {
            case R.id.new_like_recommend:
                selectTab(0);
                break;
            case R.id.new_like_popularity:
                selectTab(1);
                break;
            case R.id.new_like_find:
                selectTab(2);
                break;
            case R.id.home_ranking_btn:
                intent = new Intent(activityRef.get(), NewRankingListActivity.class);
                activityRef.get().startActivity(intent);
                break;
            case R.id.speed_chant_img:
                intent = new Intent(activityRef.get(), SpeedChatBoyActivity.class);
                activityRef.get().startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void lazyLoad() {
        if (isPrepared && !isVisible) {
        }
    }

    @Override
    public void onHallSeeClick(final int type) {
        selectTab(2);
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        // The hint is passed to recommendFragment only when this fragment becomes visible while
        // tab 0 is current. The null check covers calls that come before initFragments has run.
        if (isVisible && currentTab == 0) {
            if (recommendFragment != null) {
                recommendFragment.setUserVisibleHint(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Types 1 and 3 go to recommendFragment, type 2 goes to boyRecommendFragment, and any other
     * type is ignored; each target is skipped while it is null.
     */
    public void refreshChildPage(int type) {
        if (type == 1 || type == 3) {
            if(recommendFragment != null) {
                recommendFragment.setGuideType(type);
            }
        } else if (type == 2) {
            if(boyRecommendFragment != null) {
                boyRecommendFragment.setGuideState(type);
            }
        }
    }

    /**
     * Serves the fragments built in initFragments by position. The constructor replaces the
     * field's empty list with the list it receives, so the adapter reads the same list this
     * fragment filled.
     */
    public class NewLikeFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList<Fragment>();

        public NewLikeFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        /**
         * Left empty, so the base class never detaches a page that moves out of the offscreen
         * range, and each page fragment stays attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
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
