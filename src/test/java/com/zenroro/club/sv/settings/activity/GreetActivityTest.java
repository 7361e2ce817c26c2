package com.zenroro.club.sv.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.Manifest;
import android.view.MotionEvent;
import static org.robolectric.Shadows.shadowOf;
import android.support.v7.widget.RecyclerView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
@RunWith(RobolectricTestRunner.class)
public class GreetActivityTest {
    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    private static Activity textInput(String text) {
        Activity greet = AppDriver.fromMyTab("13800000002", "123456", R.id.my_item_girl_hello_layout);
        greet.findViewById(R.id.greet_add_btn).performClick();
        greet.findViewById(R.id.greet_input_bottom_icon).performClick();
        ((EditText) greet.findViewById(R.id.greet_input_edit)).setText(text);
        AppDriver.clickForToast(greet.findViewById(R.id.greet_input_bottom_text));
        AppDriver.elapse(100);
        return greet;
    }

    @Test
    public void addsATextGreeting() {
        Activity greet = textInput("你好呀，交个朋友");
        assertEquals("添加成功", AppDriver.toast());
        RecyclerView list = greet.findViewById(R.id.greet_list);
        RecyclerView.ViewHolder item = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(item, list.getAdapter().getItemCount() - 1);
        assertEquals("你好呀，交个朋友", ((TextView) item.itemView.findViewById(R.id.greet_list_item_title)).getText().toString());
    }

    @Test
    public void anEmptyGreetingIsRefused() {
        textInput("");
        assertEquals("请输入内容", AppDriver.toast());
    }

    @Test
    public void voiceNeedsTheSpeechEngine() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver.signIn("13800000002", "123456");
        Activity greet = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), GreetActivity.class));
        greet.findViewById(R.id.greet_add_btn).performClick();
        greet.findViewById(R.id.greet_input_bottom_text).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        AppDriver.until(() -> AppDriver.toast() != null);
        assertTrue(AppDriver.toast(), AppDriver.toast().endsWith("21001"));
    }
}
