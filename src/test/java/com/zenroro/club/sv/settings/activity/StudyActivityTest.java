package com.zenroro.club.sv.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;


@RunWith(RobolectricTestRunner.class)
public class StudyActivityTest {
    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    @Test
    public void theGuideOpensAChatWithCustomerService() {
        Activity study = AppDriver.fromMyTab("13800000004", "123456", R.id.my_item_study_layout);
        ListView list = study.findViewById(R.id.study_list);
        list.performItemClick(null, 3, 3);
        Activity guide = AppDriver.next();
        assertEquals(NewUserGuideActivity.class, guide.getClass());
        guide.findViewById(R.id.customer_btn).performClick();
        StringBuilder started = new StringBuilder();
        AppDriver.until(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started.append(intent == null ? "" : intent.toUri(0)).indexOf("10000") >= 0;
        });
        assertTrue(started.toString(), started.indexOf("10000") >= 0);
    }
}
