package com.zenroro.club.sv.room.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.live.activity.ReplaceLiveCoverActivity;
import com.zenroro.club.sv.my.activity.RealnameActivity;
import com.zenroro.club.sv.room.RoomDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job D2: an anchor goes live from the live tab — a new cover (tip dialog, picker, crop, upload),
 * a filter, the room's title, music volume in the room — stops and sees the summary; a woman not yet
 * verified is sent to apply, verifies her name and sees the step done.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomStartLiveActivityTest {

    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    @Test
    public void anchorSetsCoverAndFilterGoesLiveStopsAndSeesSummary() throws Exception {
        Activity home = RoomDriver.liveTab("13800000001");
        home.findViewById(R.id.live_home_start).performClick();
        Activity live = AppDriver.next();

        // the cover: its tip dialog, the system picker, the crop screen, the editor, the upload
        live.findViewById(R.id.toliveimg).performClick();
        Intent coverRequest = AppDriver.request(live);
        Activity cover = AppDriver.start(coverRequest);
        assertTrue(cover instanceof ReplaceLiveCoverActivity);
        AppDriver.dialogWith(R.id.method_colse).findViewById(R.id.method_colse).performClick();
        cover.findViewById(R.id.Choice_img).performClick();
        AppDriver.pick(cover, AppDriver.request(cover));
        AppDriver.crop(cover);
        cover.findViewById(R.id.yes_btn).performClick();
        AppDriver.until(cover::isFinishing);
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(cover).getResultCode());
        AppDriver.answer(live, coverRequest, cover);
        AppDriver.until(() -> ((ImageView) live.findViewById(R.id.toliveimg)).getDrawable() != null); // the picture, loaded in the background
        assertNotNull(((ImageView) live.findViewById(R.id.toliveimg)).getDrawable());

        // a filter from the beauty panel
        live.findViewById(R.id.tolive_beauty_btn).performClick();
        RecyclerView filters = RoomDriver.popup().getContentView().findViewById(R.id.pw_beauty_content2);
        RoomDriver.popup().getContentView().findViewById(R.id.pw_beauty_menu2).performClick();
        RecyclerView.ViewHolder sweet = filters.getAdapter().createViewHolder(filters, 0);
        filters.getAdapter().bindViewHolder(sweet, 1);
        TextView name = sweet.itemView.findViewById(R.id.beauty_filter_item_name);
        assertEquals("甜美", name.getText().toString());
        assertEquals(0xffbababa, name.getCurrentTextColor());
        sweet.itemView.findViewById(R.id.beauty_filter_item_parent).performClick();
        filters.getAdapter().bindViewHolder(sweet, 1);
        assertEquals(0xffffffff, name.getCurrentTextColor()); // shown as the chosen one
        RoomDriver.popup().dismiss();

        RoomDriver.goLive(live, "今晚唱歌");
        assertEquals("小雨", ((TextView) RoomDriver.layer(live).findViewById(R.id.live_master_nickname)).getText().toString());

        RoomDriver.layer(live).findViewById(R.id.live_bottom_voice).performClick();
        Dialog music = AppDriver.dialogWith(R.id.live_music_seekbar);
        ((SeekBar) music.findViewById(R.id.live_music_seekbar)).setProgress(30);
        assertEquals("30%", ((TextView) music.findViewById(R.id.live_music_volume)).getText().toString());
        music.dismiss();

        Dialog end = RoomDriver.endLive(live);
        assertTrue(((TextView) end.findViewById(R.id.room_end_live_time)).getText().toString().startsWith("本次直播时长00:0"));
        assertEquals("1", ((TextView) end.findViewById(R.id.room_end_live_view)).getText().toString());
        end.findViewById(R.id.live_end_back).performClick();
        assertTrue(live.isFinishing());
    }

    @Test
    public void unverifiedWomanAppliesVerifiesHerNameAndSeesTheStepDone() {
        Activity home = RoomDriver.liveTab("13800000002");
        home.findViewById(R.id.live_home_start).performClick();
        Activity apply = AppDriver.next();
        assertTrue(apply instanceof LiveApplyActivity);
        TextView realname = apply.findViewById(R.id.live_apply_real_name_btn);
        assertEquals("去认证", realname.getText().toString());
        realname.performClick();
        Activity verify = AppDriver.next();
        assertTrue(verify instanceof RealnameActivity);
        ((EditText) verify.findViewById(R.id.re_phone_input)).setText("13800000002");
        ((EditText) verify.findViewById(R.id.re_name_input)).setText("王晴");
        ((EditText) verify.findViewById(R.id.re_id_input)).setText("110101200009120020");
        assertEquals("认证成功", AppDriver.clickForToast(verify.findViewById(R.id.realname_to_auth)));

        // back on the apply screen, which asks the server again
        verify.finish();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(apply);
        AppDriver.until(() -> !"去认证".equals(realname.getText().toString()));
        assertFalse("去认证".equals(realname.getText().toString()));
        assertEquals("已完成", realname.getText().toString());
    }
}
