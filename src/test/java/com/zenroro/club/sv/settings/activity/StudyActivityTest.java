package com.zenroro.club.sv.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job F7: the help pages from the My tab: StudyActivity shows the user's levels as the server
 * gives them; its page on beans opens RuleActivity, its guide NewUserGuideActivity, whose
 * customer service button opens a chat with the account the start's configuration names.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyActivityTest {
    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    @Test
    public void levelsRulesAndTheGuidesCustomerService() {
        Activity study = AppDriver.fromMyTab("13800000003", "123456", R.id.my_item_study_layout);
        assertTrue(((TextView) study.findViewById(R.id.study_levels)).getText().toString().contains("财富等级 Lv3"));
        ListView list = study.findViewById(R.id.study_list);

        list.performItemClick(null, 2, 2);
        Activity rule = AppDriver.next();
        assertEquals(RuleActivity.class, rule.getClass());
        assertTrue(shadowOf((WebView) rule.findViewById(R.id.webviewabout)).getLastLoadedUrl().endsWith("/h5/guide/whatbean"));

        list.performItemClick(null, 3, 3);
        Activity guide = AppDriver.next();
        assertEquals(NewUserGuideActivity.class, guide.getClass());
        guide.findViewById(R.id.customer_btn).performClick();
        Activity chat = AppDriver.next();
        assertTrue(chat.getIntent().toUri(0), chat.getIntent().toUri(0).contains("=10000;"));
    }
}
