package com.zenroro.club.sv.my.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.my.activity.MySignGrilsActivity;
import com.zenroro.club.sv.settings.activity.RechargeActivity;
import com.zenroro.club.sv.settings.activity.SettingsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job B4: the My tab shows the user's own profile and wallet as the server keeps them (a man's coins, a
 * woman's income), and leads to the other screens (those of D, E and F: their job tests).
 */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void manSeesProfileAndWalletAndOpensRecharge() {
        Activity home = AppDriver.login("13800000003", "123456");
        home.findViewById(R.id.home_my).performClick();
        AppDriver.elapse(500);
        AppDriver.until(() -> "阿杰".equals(text(home, R.id.my_nickname)));
        assertEquals("阿杰", text(home, R.id.my_nickname));
        // the seed's wallet and relations: 1000 coins, he follows 小雨 and she follows him
        assertEquals("1000", text(home, R.id.my_item_boy_wallet_energy));
        assertEquals("1", text(home, R.id.my_follow_text));
        assertEquals("1", text(home, R.id.my_fans_text));

        home.findViewById(R.id.my_item_boy_wallet_layout).performClick();
        assertTrue(AppDriver.next() instanceof RechargeActivity);
        home.findViewById(R.id.my_item_settings_layout).performClick();
        assertTrue(AppDriver.next() instanceof SettingsActivity);
    }

    @Test
    public void womanSeesIncome() {
        Activity home = AppDriver.login("13800000001", "123456");
        home.findViewById(R.id.home_my).performClick();
        AppDriver.elapse(500);
        AppDriver.until(() -> "小雨".equals(text(home, R.id.my_nickname)) && text(home, R.id.my_item_girl_income_today).endsWith("元"));
        assertEquals("小雨", text(home, R.id.my_nickname));
        assertEquals("0.00元", text(home, R.id.my_item_girl_income_today));
        home.findViewById(R.id.my_item_signgirls_layout).performClick();
        assertTrue(AppDriver.next() instanceof MySignGrilsActivity);
    }
}
