/*
 * Shows a four-page swipeable guide of full-screen images, then sends the user onward. onCreate
 * wraps each drawable in guideImages in an ImageView, gives that list to a ContentPagerAdapter on
 * the ViewPager, and registers this activity as the page-change listener. onPageSelected keeps the
 * dot indicators in step with the pager and swaps them for the go-to-hall button on the final
 * page. That button calls goToMain, which opens home or login depending on the session and
 * finishes the guide.
 */
package com.zenroro.club.sv.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.adapter.ContentPagerAdapter;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.strawberry.chat.R;

import java.util.ArrayList;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private Button goToHallButton;
    private ViewPager viewPager;
    private LinearLayout pointLayout;
    private ArrayList<View> pageViews;
    /**
     * Sized to match guideImages, because onPageSelected indexes it by page index; adding a guide
     * image without a matching dot view would overflow it.
     */
    private ImageView[] pointImages = new ImageView[4];
    /**
     * Index of the dot currently highlighted; it starts at page 0 and is replaced on every page
     * selection.
     */
    private int currentPosition = 0;
    private ContentPagerAdapter pagerAdapter;
    private static final int[] guideImages = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4 };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_layout);
        goToHallButton = (Button) findViewById(R.id.go_to_hall);
        pageViews = new ArrayList<View>();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int index = 0; index < guideImages.length; index++) {
            ImageView imageView = new ImageView(this);
            // FIT_XY stretches each image to fill the page without keeping its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(params);
            imageView.setImageResource(guideImages[index]);
            pageViews.add(imageView);
        }
        pointLayout = (LinearLayout) findViewById(R.id.guide_point_layout);
        viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        pagerAdapter = new ContentPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // The button stays hidden until the last page is selected, so this listener only fires
        // from there.
        goToHallButton.setOnClickListener(v -> goToMain(v));
        pointLayout = (LinearLayout) findViewById(R.id.guide_point_layout);
        pointImages[0] = (ImageView) findViewById(R.id.guide_point1);
        pointImages[1] = (ImageView) findViewById(R.id.guide_point2);
        pointImages[2] = (ImageView) findViewById(R.id.guide_point3);
        pointImages[3] = (ImageView) findViewById(R.id.guide_point4);
    }

    void goToMain(View v) {
        // A logged-in session skips the login screen; both branches finish the guide, so Back does
        // not return to it.
        if (SessionInfo.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(GuideActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(GuideActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        // Expects the view's tag to be an Integer page index; a missing tag would fail when
        // unboxed.
        int position = (Integer) v.getTag();
        selectPage(position);
    }

    private void selectPage(int position) {
        // Out-of-range indices are ignored rather than passed to the pager.
        if (position >= 0 && position < guideImages.length) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int index, float offset, int scrollPosition) {

    }

    @Override
    public void onPageSelected(int index) {
        // With four images the last index is 3: reaching it shows the button and hides the dots,
        // and swiping back to 2 restores the dots and hides the button.
        if (index == guideImages.length - 1) {
            goToHallButton.setVisibility(View.VISIBLE);
            pointLayout.setVisibility(View.GONE);
        } else {
            goToHallButton.setVisibility(View.GONE);
            pointLayout.setVisibility(View.VISIBLE);
        }
        // Greys the previously highlighted dot before the new one is marked yellow, so only one
        // dot is lit at a time.
        if (currentPosition >= 0) {
            pointImages[currentPosition].setImageResource(R.drawable.headbg_dcdcdc);
        }
        pointImages[index].setImageResource(R.drawable.headbg_yellow);
        currentPosition = index;

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
