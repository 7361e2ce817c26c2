package com.zenroro.club.sv.home.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.base.ui.view.DailyGuideDialog;
import com.zenroro.club.sv.base.ui.view.PlayMethodDialog;
import com.zenroro.club.sv.base.ui.view.RewardDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job B5: the daily pop-ups on home: sign-in (with its reward) and the daily guide, once a day. */
@RunWith(RobolectricTestRunner.class)
public class SignInDialogTest {

    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    private static void home(Activity home, Class<? extends Dialog> expected) {
        AppDriver.elapse(2500);
        AppDriver.until(() -> expected == null || shown(expected) != null);
    }

    @Test
    public void signInOncePerDayGivesReward() {
        home(AppDriver.login("13800000004", "123456"), SignInDialog.class);
        SignInDialog signIn = shown(SignInDialog.class);
        assertNotNull(signIn);
        signIn.findViewById(R.id.dialog_signin_btn).performClick();
        AppDriver.until(() -> shown(RewardDialog.class) != null);
        RewardDialog reward = shown(RewardDialog.class);
        assertNotNull(reward);
        String tips = ((TextView) reward.findViewById(R.id.task_get_anim_text)).getText().toString();
        assertTrue(tips, tips.startsWith("今日登录奖励 +"));

        // the next start the same day (saved login) shows neither
        ShadowDialog.reset();
        home(AppDriver.launch(), null);
        assertEquals(null, shown(SignInDialog.class));
        assertEquals(null, shown(DailyGuideDialog.class));
    }

    @Test
    public void womanIsShownYesterdaysIncome() {
        home(AppDriver.login("13800000001", "123456"), PlayMethodDialog.class);
        PlayMethodDialog income = shown(PlayMethodDialog.class);
        assertNotNull(income);
        String text = ((TextView) income.findViewById(R.id.my_method_number)).getText().toString();
        assertTrue(text, text.startsWith("收益：") && text.endsWith("元"));
    }
}
