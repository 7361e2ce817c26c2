package com.zenroro.club.sv.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RealnameActivityTest {
    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    private static Activity realname(Activity settings, String phone, String name, String id) {
        settings.findViewById(R.id.settings_common).performClick();
        AppDriver.next().findViewById(R.id.settings_auth_layout).performClick();
        Activity realname = AppDriver.next();
        ((EditText) realname.findViewById(R.id.re_phone_input)).setText(phone);
        ((EditText) realname.findViewById(R.id.re_name_input)).setText(name);
        ((EditText) realname.findViewById(R.id.re_id_input)).setText(id);
        AppDriver.clickForToast(realname.findViewById(R.id.realname_to_auth));
        return realname;
    }

    @Test
    public void verifiesTheName() throws Exception {
        Activity realname = realname(AppDriver.fromMyTab("13800000004", "123456", R.id.my_item_settings_layout), "13800000004", "王鹏", "110101199011080011");
        assertEquals("认证成功", AppDriver.toast());
        assertTrue(realname.isFinishing());
    }

    @Test
    public void aShortIdCardIsRefused() throws Exception {
        String phone = AppDriver.newPhone();
        AppDriver.newUser(phone, "123456");
        AppDriver.signIn(phone, "123456");
        realname(AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), com.zenroro.club.sv.settings.activity.SettingsActivity.class)), phone, "王鹏", "1101011990");
        assertEquals("请输入正确的身份证", AppDriver.toast());
    }
}
