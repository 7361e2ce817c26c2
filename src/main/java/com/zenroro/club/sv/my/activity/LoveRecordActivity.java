/*
 * Shows four record pages in a ViewPager under a header that slides up as the pages scroll, built
 * on ParallaxViewPagerBaseActivity. onCreate restores the header and top menu offsets from saved
 * state. initHeader then measures the header to set the translation limits and the page count, and
 * initPager attaches RecordPagerAdapter and the sliding tab strip. The top bar leads back and to
 * TaskActivity, and the invitation menu opens a web page using a stored invite link.
 */
package com.zenroro.club.sv.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.my.view.ConsumeRecordListViewFragment;
import com.zenroro.club.sv.my.view.GetRecordListViewFragment;
import com.zenroro.club.sv.my.view.ParallaxFragmentPagerAdapter;
import com.zenroro.club.sv.my.view.ParallaxViewPagerBaseActivity;
import com.zenroro.club.sv.my.view.RechargeRecordListViewFragment;
import com.zenroro.club.sv.my.view.RecordListViewFragment;
import com.zenroro.club.sv.my.view.SlidingTabLayout;
import com.strawberry.chat.R;

public class LoveRecordActivity extends ParallaxViewPagerBaseActivity implements View.OnClickListener {

    /**
     * Intent extra checked only for being non-empty; it gates the invitation menu.
     */
    private String hallMasterData;
    private SlidingTabLayout tabLayout;
    private LinearLayout topMenu;
    private TextView recordButton;
    private RelativeLayout invitationMenu;
    /**
     * Static so the static RecordPagerAdapter can pass it to every page fragment it creates.
     */
    private static int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loverecord);

        hallMasterData = getIntent().getStringExtra("hall_master_data");
        initTopBar();
        topMenu = (LinearLayout) findViewById(R.id.topmenu);
        invitationMenu = (RelativeLayout) findViewById(R.id.invitation_menu);
        invitationMenu.setOnClickListener(this);


        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (SlidingTabLayout) findViewById(R.id.navig_tab);

        headerView = findViewById(R.id.header);
        // Offsets are read only when the activity is being recreated; on a fresh start the header
        // and menu keep their layout positions.
        if (savedInstanceState != null) {
            topMenu.setTranslationY(savedInstanceState.getFloat("image_translation_y"));
            headerView.setTranslationY(savedInstanceState.getFloat("header_translation_y"));
        }
        initHeader();
        initPager();
    }

    public void initTopBar() {
        TextView title = (TextView) findViewById(R.id.top_title);
        title.setText(getString(R.string.my_loverecord));
        View back = findViewById(R.id.top_back);
        back.setOnClickListener(this);

        recordButton = (TextView) findViewById(R.id.record_btn);
        recordButton.setOnClickListener(this);
    }

    @Override
    protected void initHeader() {
        int tabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);
        // Measuring with zero specs, which is UNSPECIFIED mode, gives the header's natural height
        // before the first layout pass.
        headerView.measure(0, 0);
        headerHeight = headerView.getMeasuredHeight();
        maxTranslation = headerView.getMeasuredHeight();
        // The header may slide up until only the tab strip stays visible: with a 600 px header and
        // a 120 px tab height, minTranslation is -480.
        minTranslation = -headerHeight + tabHeight;
        userId = maxTranslation;
        // Must match the cases handled by RecordPagerAdapter; any other position throws.
        pageCount = 4; //页面数目
    }

    @Override
    protected void updateHeaderTranslation(int onPageScrollValueDp) {
        // The scroll value is negated and clamped: a scroll of 300 moves the header to -300, while
        // a scroll of 700 stops at minTranslation (-480 in the example above).
        float headerTranslationY = Math.max(-onPageScrollValueDp, minTranslation);
        headerView.setTranslationY(headerTranslationY);
    }

    @Override
    protected void initPager() {
        // The adapter is kept across calls, so a repeat initPager reattaches the same adapter
        // instead of building new fragments.
        if (pagerAdapter == null)
            pagerAdapter = new RecordPagerAdapter(getSupportFragmentManager(), pageCount);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);

        // The tab strip gets the base class's page-change listener before it is bound to the
        // pager.
        tabLayout.setOnPageChangeListener(getPageChangeListener());
        tabLayout.setViewPager(viewPager, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.record_btn:
                startActivity(new Intent(LoveRecordActivity.this, TaskActivity.class));
                break;
            case R.id.invitation_menu:
                // The invitation page opens only when the intent extra is present and a non-empty
                // invite_url is stored in the file_settings preferences; otherwise the click does
                // nothing.
                if(!TextUtils.isEmpty(hallMasterData)){
                    String invite_url = (String) SharedPrefs.get(this,"file_settings").getString("invite_url","");
                    if(!TextUtils.isEmpty(invite_url)){
                        Intent intent = new Intent(this, BannerWebViewActivity.class);
                        intent.putExtra("title","邀请有礼");
                        // The stored link is sent under the hall_master_data key, which
                        // BannerWebViewActivity reads as the page data.
                        intent.putExtra("hall_master_data",invite_url);
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    private static class RecordPagerAdapter extends ParallaxFragmentPagerAdapter {

        public RecordPagerAdapter(FragmentManager fm, int pageCount) {
            super(fm, pageCount);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = RecordListViewFragment.newInstance(position,
                            userId);
                    break;
                case 1:
                    fragment = GetRecordListViewFragment.newInstance(position,
                            userId);
                    break;
                case 2:
                    fragment = ConsumeRecordListViewFragment.newInstance(
                            position, userId);
                    break;
                case 3:
                    fragment = RechargeRecordListViewFragment.newInstance(
                            position, userId);
                    break;
                default:
                    throw new IllegalArgumentException("Wrong page given " + position);
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case 0:
                    title = "全部";
                    break;
                case 1:
                    title = "获得";
                    break;
                case 2:
                    title = "消耗";
                    break;
                case 3:
                    // The fourth tab's title depends on SessionInfo's getCoins(): a value of 1
                    // gives one label, and any other value gives the other.
                    title = SessionInfo.getInstance().getCoins() == 1 ? "充值" : "收益";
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
