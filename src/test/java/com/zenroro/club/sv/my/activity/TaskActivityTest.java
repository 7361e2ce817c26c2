package com.zenroro.club.sv.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.my.view.InvitationShareDialog;
import com.zenroro.club.sv.settings.activity.InvitationFridensAcitivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job E4: a man claims the daily login award from the My tab's tasks and finds it in his love
 * record, invites a friend by phone (settings; an empty phone refused) and uses the invitation page
 * (nothing in the app starts it: started by intent, its page's calls made as its script would).
 * A woman's signed-girls page refuses to apply before its steps are done and takes her contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {
    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    private static String screen(Activity activity) {
        return AppDriver.tree(activity.getWindow().getDecorView());
    }

    private static Activity myTab(String phone) {
        Activity home = AppDriver.login(phone, "123456");
        home.findViewById(R.id.home_my).performClick();
        AppDriver.elapse(500);
        AppDriver.settle();
        return home;
    }

    @Test
    public void manClaimsTheLoginAwardSeesItRecordedAndInvitesAFriend() throws Exception {
        Activity home = myTab("13800000004");
        home.findViewById(R.id.my_item_task_layout).performClick();
        Activity task = AppDriver.next();
        ListView list = (ListView) task.findViewById(R.id.newrecord_lv);
        AppDriver.until(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("每日登录", ((TextView) row.findViewById(R.id.task_item_title)).getText().toString());
        row.findViewById(R.id.task_item_btn).performClick();
        AppDriver.until(() -> AppDriver.dialogs().contains("+10"));
        assertTrue(AppDriver.dialogs(), AppDriver.dialogs().contains("+10"));
        task.finish();

        home.findViewById(R.id.my_item_loverecord_layout).performClick();
        Activity record = AppDriver.next();
        AppDriver.until(() -> screen(record).contains("任务奖励：每日登录"));
        assertTrue(screen(record), screen(record).contains("任务奖励：每日登录"));
        record.findViewById(R.id.record_btn).performClick();
        assertTrue(AppDriver.next() instanceof TaskActivity);

        home.findViewById(R.id.my_item_settings_layout).performClick();
        AppDriver.next().findViewById(R.id.settings_common).performClick();
        AppDriver.next().findViewById(R.id.settings_invitation_friends).performClick();
        Activity inviter = AppDriver.next();
        assertTrue(inviter instanceof InvitationFridensAcitivity);
        assertEquals("输入不能为空", AppDriver.clickForToast(inviter.findViewById(R.id.incitation_btn)));
        ((EditText) inviter.findViewById(R.id.input)).setText(AppDriver.newPhone());
        assertEquals("邀请已发送", AppDriver.clickForToast(inviter.findViewById(R.id.incitation_btn)));

        InvitationWebViewAcitivty page = (InvitationWebViewAcitivty) AppDriver.start(new Intent(home, InvitationWebViewAcitivty.class)
                .putExtra("title", "邀请有礼").putExtra("hall_master_data", com.zenroro.club.sv.common.url.UrlConfig.buildApiUrl("/h5/invite")));
        assertEquals("邀请有礼", ((TextView) page.findViewById(R.id.top_title)).getText().toString());
        page.invite_share();
        AppDriver.until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof InvitationShareDialog && d.isShowing()));
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof InvitationShareDialog && d.isShowing()));
        page.pageJump("walletRecord", 0);
        assertTrue(AppDriver.next() instanceof LoveRecordActivity);
    }

    @Test
    public void womanCannotApplyBeforeTheStepsAndFillsHerContacts() {
        Activity home = myTab("13800000002");
        home.findViewById(R.id.my_item_signgirls_layout).performClick();
        Activity sign = AppDriver.next();
        ImageView contacts = sign.findViewById(R.id.texun_btn);
        AppDriver.until(() -> contacts.getDrawable() != null);
        assertEquals(R.drawable.mysign_gofinish_btn, shadowOf(contacts.getDrawable()).getCreatedFromResId());
        sign.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppDriver.dialogs(), AppDriver.dialogs().contains("请完善所有任务后提交"));

        contacts.performClick();
        Intent request = AppDriver.request(sign);
        Activity fill = AppDriver.start(request);
        assertEquals("请填写微信号或QQ号", AppDriver.clickForToast(fill.findViewById(R.id.top_right)));
        ((EditText) fill.findViewById(R.id.form_input)).setText("qingtian_wx");
        ((EditText) fill.findViewById(R.id.form_input2)).setText("12345678");
        fill.findViewById(R.id.top_right).performClick();
        AppDriver.until(fill::isFinishing);
        AppDriver.answer(sign, request, fill);
        AppDriver.until(() -> shadowOf(contacts.getDrawable()).getCreatedFromResId() == R.drawable.mysign_completed_btn);
        assertEquals(R.drawable.mysign_completed_btn, shadowOf(contacts.getDrawable()).getCreatedFromResId());
    }
}
