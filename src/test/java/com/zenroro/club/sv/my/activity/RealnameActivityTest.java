package com.zenroro.club.sv.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.room.RoomDriver;
import com.zenroro.club.sv.videoauth.activity.VideoAuthActivity;
import com.zenroro.club.sv.videoauth.activity.VideoAuthResultActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Job E3: verification — the name from the settings (a short id card refused), then from a verified
 * anchor's profile her zhima and video verification pages, and from there one's own video
 * verification (photo by camera, crop; a video of 8 seconds; each missing part refused) sent for
 * review, as the My tab's verification entry shows afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class RealnameActivityTest {
    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void verifiesNameAndSendsVideoForReview() throws Exception {
        RoomDriver.allowStorage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity home = AppDriver.login("13800000004", "123456");
        home.findViewById(R.id.home_my).performClick();
        AppDriver.elapse(500);
        AppDriver.settle();

        home.findViewById(R.id.my_item_settings_layout).performClick();
        AppDriver.next().findViewById(R.id.settings_common).performClick();
        AppDriver.next().findViewById(R.id.settings_auth_layout).performClick();
        Activity realname = AppDriver.next();
        ((EditText) realname.findViewById(R.id.re_phone_input)).setText("13800000004");
        ((EditText) realname.findViewById(R.id.re_name_input)).setText("王鹏");
        ((EditText) realname.findViewById(R.id.re_id_input)).setText("1101011990");
        assertEquals("请输入正确的身份证", AppDriver.clickForToast(realname.findViewById(R.id.realname_to_auth)));
        ((EditText) realname.findViewById(R.id.re_id_input)).setText("110101199011080011");
        assertEquals("认证成功", AppDriver.clickForToast(realname.findViewById(R.id.realname_to_auth)));
        assertTrue(realname.isFinishing());

        // 小雨's profile, from her card in her room: her zhima page (his own name now verified: no button) and video page
        Activity room = RoomDriver.watch(home);
        RoomDriver.layer(room).findViewById(R.id.live_master_photo).performClick();
        AppDriver.until(() -> AppDriver.dialogWith(R.id.live_user_space) != null);
        AppDriver.dialogWith(R.id.live_user_space).findViewById(R.id.live_user_space).performClick();
        Activity profile = AppDriver.next();
        AppDriver.until(() -> "小雨".equals(text(profile, R.id.likeusername)));
        assertEquals("已认证", text(profile, R.id.zhimafraction));
        profile.findViewById(R.id.sesame_menu).performClick();
        Activity zhima = AppDriver.next();
        assertTrue(zhima instanceof ZhimaAhcationAcitivty);
        assertEquals(View.GONE, zhima.findViewById(R.id.starVerfy_btn).getVisibility());
        zhima.finish();
        profile.findViewById(R.id.video_menu).performClick();
        Activity video = AppDriver.next();
        assertTrue(video instanceof VideoAhcationAcitivty);
        video.findViewById(R.id.starVerfy_btn).performClick();
        Activity auth = AppDriver.next();
        assertTrue(auth instanceof VideoAuthActivity);

        assertEquals("请上传照片", AppDriver.clickForToast(auth.findViewById(R.id.video_auth_btn)));
        auth.findViewById(R.id.video_auth_upload_picture).performClick();
        AppDriver.snap(auth, AppDriver.request(auth));
        AppDriver.crop(auth);
        assertEquals("请上传视频", AppDriver.clickForToast(auth.findViewById(R.id.video_auth_btn)));

        // a video of 8 seconds from the system's picker (the device's media reader tells its length and first frame)
        auth.findViewById(R.id.video_auth_upload_v).performClick();
        Intent videoRequest = AppDriver.request(auth);
        File clipFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), "auth.mp4");
        try (FileOutputStream out = new FileOutputStream(clipFile)) {
            out.write(new byte[4096]);
        }
        ShadowMediaMetadataRetriever.addMetadata(clipFile.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        ShadowMediaMetadataRetriever.addFrame(clipFile.getPath(), 1, Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        shadowOf(auth).receiveResult(videoRequest, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clipFile)));
        AppDriver.settle();

        auth.findViewById(R.id.video_auth_btn).performClick();
        Activity review = AppDriver.next();
        assertTrue(review instanceof VideoAuthResultActivity);
        assertEquals("视频认证审核中", text(review, R.id.video_auth_result_tips));

        // the My tab's verification entry asks the server, which keeps it under review
        review.finish();
        home.findViewById(R.id.my_item_auth_layout).performClick();
        Activity again = AppDriver.next();
        assertTrue(again instanceof VideoAuthResultActivity);
        assertEquals("视频认证审核中", text(again, R.id.video_auth_result_tips));
    }
}
