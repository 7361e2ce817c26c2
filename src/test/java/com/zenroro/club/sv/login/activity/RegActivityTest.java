package com.zenroro.club.sv.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.home.activity.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

/**
 * Job A3: register from the login screen with an SMS code (a missing and a wrong code show their
 * messages), fill in the profile (avatar, nickname, birthday, sex), pick labels (women), reach home.
 */
@RunWith(RobolectricTestRunner.class)
public class RegActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void s() throws Exception {
        server = AppDriver.server();
    }

    @Test
    public void registerFillProfileAndLabelsReachesHome() throws Exception {
        String phone = AppDriver.newPhone();
        Activity login = AppDriver.launch();
        login.findViewById(R.id.login_reg).performClick();
        Activity reg = AppDriver.next();
        ((EditText) reg.findViewById(R.id.reg_phone)).setText(phone);
        ((EditText) reg.findViewById(R.id.reg_pwd)).setText("abc123");
        reg.findViewById(R.id.reg_code_btn).performClick();
        AppDriver.until(() -> server.getState().getLastCode(phone) != null);
        reg.findViewById(R.id.reg_btn).performClick();
        assertEquals("请输入验证码", AppDriver.toast());
        EditText code = reg.findViewById(R.id.reg_code);
        code.setText("000000".equals(server.getState().getLastCode(phone)) ? "111111" : "000000");
        reg.findViewById(R.id.reg_btn).performClick();
        AppDriver.until(() -> "验证码错误".equals(AppDriver.toast()));
        assertEquals("验证码错误", AppDriver.toast());
        assertFalse(reg.isFinishing());

        code.setText(server.getState().getLastCode(phone));
        reg.findViewById(R.id.reg_btn).performClick();
        Activity data = AppDriver.next();
        assertTrue(data instanceof PerfectDataActivity);

        data.findViewById(R.id.perfect_data_ok).performClick();
        assertEquals("请选择头像", AppDriver.toast());

        // avatar (storage and camera allowed): the system picker answers with an image file, then
        // the clip and edit screens
        shadowOf(data.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        data.findViewById(R.id.perfect_data_photo).performClick();
        AppDriver.pick(data, AppDriver.request(data));
        AppDriver.crop(data);

        ((EditText) data.findViewById(R.id.nickname_edit)).setText("新学妹");
        data.findViewById(R.id.birthday_edit).performClick();
        data.findViewById(R.id.picker_ok).performClick();
        data.findViewById(R.id.sex_select_woman).performClick();
        data.findViewById(R.id.perfect_data_ok).performClick();
        Activity labels = AppDriver.next();
        assertTrue(labels instanceof GirlLableActivity);

        labels.findViewById(R.id.lable_btn).performClick();
        assertEquals("请选择以后在提交", AppDriver.toast());
        ((ViewGroup) labels.findViewById(R.id.skilllable)).getChildAt(0).performClick();
        ((ViewGroup) labels.findViewById(R.id.traitable)).getChildAt(0).performClick();
        labels.findViewById(R.id.lable_btn).performClick();
        AppDriver.until(() -> "提交成功".equals(AppDriver.toast()));
        assertEquals("提交成功", AppDriver.toast());
        assertTrue(AppDriver.next() instanceof HomeActivity);
    }
}
