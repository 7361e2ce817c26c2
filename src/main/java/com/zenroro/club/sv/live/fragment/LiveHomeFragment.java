package com.zenroro.club.sv.live.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.base.ui.view.BaseFragment;
import com.zenroro.club.sv.room.anchor.AnchorChecker;

import java.lang.ref.WeakReference;

/**
 * 直播 tab: the hall, followed rooms and found pages, and the button that starts a live show
 * (hidden while the server has live closed).
 */
public class LiveHomeFragment extends BaseFragment implements View.OnClickListener {
    private final TextView[] tabs = new TextView[3];
    private ViewPager viewPager;
    private View startLiveButton;
    private boolean liveClosed;

    public static LiveHomeFragment newInstance() {
        return new LiveHomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabs[0] = (TextView) view.findViewById(R.id.live_home_hall);
        tabs[1] = (TextView) view.findViewById(R.id.live_home_follow);
        tabs[2] = (TextView) view.findViewById(R.id.live_home_found);
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        startLiveButton = view.findViewById(R.id.live_home_start);
        startLiveButton.setOnClickListener(this);
        startLiveButton.setVisibility(liveClosed ? View.GONE : View.VISIBLE);
        viewPager = (ViewPager) view.findViewById(R.id.live_home_viewpager);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new LivePagerAdapter(getChildFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
        }
        if (viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        }
    }

    /** The server's switch for live shows: closed hides the start-live button. */
    public void setLiveClosed(boolean closed) {
        liveClosed = closed;
        if (startLiveButton != null) {
            startLiveButton.setVisibility(closed ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_home_hall:
                selectTab(0);
                break;
            case R.id.live_home_follow:
                selectTab(1);
                break;
            case R.id.live_home_found:
                selectTab(2);
                break;
            case R.id.live_home_start:
                AnchorChecker.checkAnchor(new WeakReference<Activity>(getActivity()));
                break;
            default:
                break;
        }
    }

    private static class LivePagerAdapter extends FragmentPagerAdapter {
        LivePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 1) {
                return LiveFollowFragment.newInstance();
            } else if (position == 2) {
                return LiveFoundFragment.newInstance();
            }
            return LiveHallFragment.newInstance();
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
