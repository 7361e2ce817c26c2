package com.zenroro.club.sv.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.base.ui.view.PickerScrollView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditUserAlbumActivityTest {
    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    private static Activity album() {
        return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), EditUserAlbumActivity.class));
    }

    /** Once the album shows the user's data, its top entry opens the basic-data screen. */
    private static Activity basicData(Activity album) {
        AppDriver.until(() -> "大鹏".equals(((TextView) album.findViewById(R.id.username)).getText().toString()));
        album.findViewById(R.id.topmenu).performClick();
        return AppDriver.next();
    }

    private static String birthday(Activity basic) {
        return ((TextView) basic.findViewById(R.id.birthdayText)).getText().toString();
    }

    @Test
    public void basicDataShowsTheBirthdayAndTakesAnEdit() {
        Activity basic = basicData(AppDriver.fromMyTab("13800000004", "123456", R.id.my_edit));
        assertEquals("1990/11/8(天蝎座)", birthday(basic));
        basic.findViewById(R.id.birthdaymenu).performClick();
        ((PickerScrollView) basic.findViewById(R.id.picker_day)).setSelected(19);
        basic.findViewById(R.id.picker_ok).performClick();
        basic.findViewById(R.id.top_save).performClick();
        AppDriver.until(() -> birthday(basicData(album())).startsWith("1990/11/20"));
        assertEquals("1990/11/20(天蝎座)", birthday(basicData(album())));
    }

    @Test
    public void editedIntroduceShowsInTheAlbum() {
        AppDriver.fromMyTab("13800000004", "123456", R.id.my_edit).findViewById(R.id.introducetitlemenu).performClick();
        Activity intro = AppDriver.next();
        ((EditText) intro.findViewById(R.id.introduceEditText)).setText("周末爬山");
        intro.findViewById(R.id.topintro_save).performClick();
        AppDriver.until(intro::isFinishing);
        assertTrue(intro.isFinishing());
        assertEquals("周末爬山", ((TextView) album().findViewById(R.id.constellation)).getText().toString());
    }

    @Test
    public void emptyAnswerIsRefused() {
        AppDriver.signIn("13800000004", "123456");
        album().findViewById(R.id.addchatmenu).performClick();
        Activity questions = AppDriver.next();
        ListView list = questions.findViewById(R.id.listview_answer);
        list.performItemClick(null, 0, 0);
        Activity answer = AppDriver.next();
        answer.findViewById(R.id.top_right).performClick();
        assertEquals("请输入回答", AppDriver.toast());
    }
}
