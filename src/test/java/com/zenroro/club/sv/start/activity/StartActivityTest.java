package com.zenroro.club.sv.start.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.login.activity.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job A1: the start goes to login when nobody is logged in, and home with a saved login. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.server();
    }

    private static android.content.Context activityContext() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    @Test
    public void loggedOutStartShowsLogin() {
        Activity activity = AppDriver.launch();
        assertEquals(LoginActivity.class, activity.getClass());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_btn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_reg).getVisibility());
    }

    @Test
    public void savedLoginStartAsksConfigAndGoesHome() {
        AppDriver.login("13800000003", "123456");
        SharedPrefs settings = SharedPrefs.getInstance(activityContext(), "file_settings");
        settings.put("Customer_uid", 0);
        Activity activity = AppDriver.launch();
        assertEquals(HomeActivity.class, activity.getClass());
        // the start's /cfg/initCfg answer was read: the customer service account it names is kept
        assertEquals(Integer.valueOf(10000), settings.get("Customer_uid", 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_like).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_my).getVisibility());
    }
}
