package com.zenroro.club.sv.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.base.ui.view.PickerScrollView;
import com.zenroro.club.sv.room.RoomDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Job E2: editing one's own data from the My tab's album screen — the introduction, sport tags, an answer to a question (an empty one is refused), the
 * birthday, a photo (picker, crop, upload) — then the album again and one's own profile show what
 * the server kept.
 */
@RunWith(RobolectricTestRunner.class)
public class EditUserAlbumActivityTest {
    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Clicks the view, starts the screen its activity asks a result of; returns its request. */
    private static Intent open(Activity activity, int view) {
        activity.findViewById(view).performClick();
        return AppDriver.request(activity);
    }

    @Test
    public void editsIntroTagsAnswerBirthdayAndPhoto() throws Exception {
        RoomDriver.allowStorage();
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Activity home = AppDriver.login("13800000004", "123456");
        home.findViewById(R.id.home_my).performClick();
        AppDriver.elapse(500);
        AppDriver.settle();
        home.findViewById(R.id.my_edit).performClick();
        Activity album = AppDriver.next();
        AppDriver.until(() -> "大鹏".equals(text(album, R.id.username)));

        Intent request = open(album, R.id.introducetitlemenu);
        Activity intro = AppDriver.start(request);
        ((EditText) intro.findViewById(R.id.introduceEditText)).setText("周末爬山");
        intro.findViewById(R.id.topintro_save).performClick();
        AppDriver.until(intro::isFinishing);
        AppDriver.answer(album, request, intro);
        assertEquals("周末爬山", text(album, R.id.constellation));

        request = open(album, R.id.motionmenu);
        Activity tags = AppDriver.start(request);
        ListView list = tags.findViewById(R.id.screens_list);
        AppDriver.until(() -> list.getCount() == 3);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);
        tags.findViewById(R.id.top_right).performClick();
        AppDriver.until(tags::isFinishing);
        AppDriver.answer(album, request, tags);
        AppDriver.until(() -> AppDriver.tree(album.findViewById(R.id.motionimgtable)).contains("游泳"));
        String tree = AppDriver.tree(album.findViewById(R.id.motionimgtable));
        assertTrue(tree, tree.contains("跑步") && tree.contains("游泳") && !tree.contains("健身"));

        request = open(album, R.id.addchatmenu);
        Activity questions = AppDriver.start(request);
        ListView asked = questions.findViewById(R.id.listview_answer);
        AppDriver.until(() -> asked.getCount() > 1);
        asked.performItemClick(null, 1, 1);
        Intent answerRequest = AppDriver.request(questions);
        Activity answer = AppDriver.start(answerRequest);
        assertEquals("周末你喜欢做什么？", text(answer, R.id.form_label));
        assertEquals("请输入回答", AppDriver.clickForToast(answer.findViewById(R.id.top_right)));
        ((EditText) answer.findViewById(R.id.form_input)).setText("去爬山");
        answer.findViewById(R.id.top_right).performClick();
        AppDriver.until(answer::isFinishing);
        AppDriver.answer(questions, answerRequest, answer);
        AppDriver.answer(album, request, questions);
        AppDriver.until(() -> AppDriver.tree(album.findViewById(R.id.listview_answer)).contains("去爬山"));
        assertTrue(AppDriver.tree(album.findViewById(R.id.listview_answer)).contains("去爬山"));

        request = open(album, R.id.topmenu);
        Activity basic = AppDriver.start(request);
        assertEquals("1990/11/8(天蝎座)", text(basic, R.id.birthdayText));
        basic.findViewById(R.id.birthdaymenu).performClick();
        ((PickerScrollView) basic.findViewById(R.id.picker_day)).setSelected(19);
        basic.findViewById(R.id.picker_ok).performClick();
        basic.findViewById(R.id.top_save).performClick();
        AppDriver.until(basic::isFinishing);
        AppDriver.answer(album, request, basic);

        // a photo into the first slot: the album picker, the crop screen, the editor, the upload; then save
        ((android.view.ViewGroup) album.findViewById(R.id.drag_square)).getChildAt(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        AppDriver.pick(album, AppDriver.request(album));
        AppDriver.crop(album);
        assertFalse(album.isFinishing());
        album.findViewById(R.id.yesbtn).performClick();
        AppDriver.until(album::isFinishing);
        assertTrue(album.isFinishing()); // the server took the uploaded photo's key

        // the album again shows the new birthday; one's own profile the photo, the intro and the answer
        home.findViewById(R.id.my_edit).performClick();
        Activity again = AppDriver.next();
        AppDriver.until(() -> "大鹏".equals(text(again, R.id.username)));
        again.findViewById(R.id.topmenu).performClick();
        assertEquals("1990/11/20(天蝎座)", text(AppDriver.next(), R.id.birthdayText));
        again.finish();
        home.findViewById(R.id.my_photo).performClick();
        Activity profile = AppDriver.next();
        AppDriver.until(() -> ((ViewPager) profile.findViewById(R.id.like_banner_viewpager)).getAdapter().getCount() > 0);
        assertEquals(1, ((ViewPager) profile.findViewById(R.id.like_banner_viewpager)).getAdapter().getCount());
        assertEquals("周末爬山", text(profile, R.id.introducecontent));
        assertTrue(AppDriver.tree(profile.findViewById(R.id.listview_answer)).contains("去爬山"));
    }
}
