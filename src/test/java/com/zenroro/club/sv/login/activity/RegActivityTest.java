package com.zenroro.club.sv.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.home.activity.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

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
        File png = File.createTempFile("face", ".png");
        png.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        answer(data, request(data), new Intent().setData(Uri.fromFile(png)));
        Intent clipRequest = request(data);
        Activity clip = start(clipRequest);
        clip.findViewById(R.id.bt_photo_ok).performClick();
        answer(data, clipRequest, shadowOf(clip).getResultIntent());
        Intent editRequest = request(data);
        answer(data, editRequest, shadowOf(start(editRequest)).getResultIntent());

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

    /** The next screen the activity asked a result of (taken off the started list too). */
    private static Intent request(Activity activity) {
        ShadowActivity.IntentForResult request;
        do {
            request = shadowOf(activity).getNextStartedActivityForResult();
        } while (request.requestCode < 0);
        shadowOf(activity).getNextStartedActivity();
        return request.intent;
    }

    private static void answer(Activity activity, Intent request, Intent result) {
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        AppDriver.elapse(200);
    }

    private static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
