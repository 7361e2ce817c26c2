package com.zenroro.club.sv.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

/**
 * Job A7: the guide pages. Nothing in the app starts GuideActivity (it is only declared), so it is
 * started here as the manifest allows; its last page leads a logged-out user to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    @Test
    public void swipeToTheLastPageAndEnterLogin() {
        Activity guide = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class));
        ViewPager pager = guide.findViewById(R.id.guide_viewpager);
        View enter = guide.findViewById(R.id.go_to_hall);
        assertEquals(4, pager.getAdapter().getCount());

        pager.setCurrentItem(2);
        assertEquals(View.GONE, enter.getVisibility());
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, enter.getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.guide_point_layout).getVisibility());

        enter.performClick();
        assertTrue(guide.isFinishing());
        assertTrue(AppDriver.next() instanceof LoginActivity);
    }
}
