package com.zenroro.club.sv.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job F3: greetings from the My tab (women). Voice reaches the speech stand-in, which has no
 * engine and says so; text greetings are added (an empty one is refused) and listed as the server
 * keeps them, up to the three the screen allows.
 */
@RunWith(RobolectricTestRunner.class)
public class GreetActivityTest {
    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    private static String submit(Activity greet, String text) {
        ((EditText) greet.findViewById(R.id.greet_input_edit)).setText(text);
        return AppDriver.clickForToast(greet.findViewById(R.id.greet_input_bottom_text));
    }

    @Test
    public void voiceNeedsTheEngineTextIsAddedUpToThree() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity greet = AppDriver.fromMyTab("13800000002", "123456", R.id.my_item_girl_hello_layout);
        AppDriver.homeStarted();
        greet.findViewById(R.id.greet_add_btn).performClick();
        View talk = greet.findViewById(R.id.greet_input_bottom_text);
        org.robolectric.shadows.ShadowToast.reset();
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        AppDriver.until(() -> AppDriver.toast() != null);
        assertTrue(AppDriver.toast(), AppDriver.toast().endsWith("21001"));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 5, 5, 0));
        AppDriver.settle(); // the release's click, on the voice button

        greet.findViewById(R.id.greet_input_bottom_icon).performClick();
        assertEquals("请输入内容", submit(greet, ""));
        String[] texts = {"你好呀，交个朋友", "周末一起看电影吗", "在忙什么呢"};
        RecyclerView list = greet.findViewById(R.id.greet_list);
        for (int i = 0; i < texts.length; i++) {
            if (i > 0) {
                AppDriver.elapse(500); // the panel's closing animation
                greet.findViewById(R.id.greet_add_btn).performClick();
                greet.findViewById(R.id.greet_input_bottom_icon).performClick();
            }
            assertEquals("添加成功", submit(greet, texts[i]));
            int count = i + 1;
            AppDriver.until(() -> list.getAdapter().getItemCount() == count);
            assertEquals(count, list.getAdapter().getItemCount());
        }
        assertEquals(View.VISIBLE, list.getVisibility());
        for (int i = 0; i < texts.length; i++) {
            RecyclerView.ViewHolder item = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(item, i);
            assertTrue(AppDriver.tree(item.itemView).contains(texts[i]));
        }
        assertEquals("最多添加3条哦~", AppDriver.clickForToast(greet.findViewById(R.id.greet_add_btn)));
    }
}
