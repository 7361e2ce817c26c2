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
import org.robolectric.RuntimeEnvironment;

/** Job A1: the start goes to login when nobody is logged in; with a saved login it asks /cfg/initCfg and goes home. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.server();
    }

    @Test
    public void loggedOutGoesToLoginSavedLoginGoesHome() {
        Activity login = AppDriver.launch();
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_btn).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_reg).getVisibility());

        AppDriver.login("13800000003", "123456");
        SharedPrefs settings = SharedPrefs.getInstance(RuntimeEnvironment.getApplication(), "file_settings");
        settings.put("Customer_uid", 0);
        Activity home = AppDriver.launch();
        assertEquals(HomeActivity.class, home.getClass());
        // the start's /cfg/initCfg answer was read: the customer service account it names is kept
        assertEquals(Integer.valueOf(10000), settings.get("Customer_uid", 0));
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_like).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_my).getVisibility());
    }
}
