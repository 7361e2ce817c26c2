package com.zenroro.club.sv.newlike.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job G2: searching a user by number; an unknown number shows the server's message. No screen of
 * the app opens the search screen, so it is started directly after logging in.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchUserAcitivtyTest {

    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    private static void search(Activity screen, String number) {
        EditText input = (EditText) screen.findViewById(R.id.input);
        input.setText(number);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void findsAUserByNumberAndTellsOfAnUnknownOne() {
        AppDriver.login("13800000003", "123456");
        Activity screen = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SearchUserAcitivty.class));

        search(screen, "600002");
        ListView result = (ListView) screen.findViewById(R.id.search_list);
        AppDriver.until(() -> result.getAdapter() != null && result.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertTrue(AppDriver.tree(result.getAdapter().getView(0, null, result)).contains("晴天"));

        search(screen, "699999");
        AppDriver.until(() -> "没有找到该用户".equals(AppDriver.toast()));
        assertEquals("没有找到该用户", AppDriver.toast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_null).getVisibility());
    }
}
