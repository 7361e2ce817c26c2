package com.zenroro.club.sv.msg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.msg.chat.ChatCustomization;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job C3: chat settings: remark name, black list, no-push, report and clearing the record, as the server and the IM keep them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MsgChatSettingActivityTest {

    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    /** The peer writes first; the user logs in and opens the conversation from the messages tab. */
    private static Activity chat(String phone, String peer) {
        NIMClient.deliver(peer, MessageBuilder.createTextMessage(peer, SessionTypeEnum.P2P, "hi"));
        return AppDriver.chatFromMessages(AppDriver.messagesTab(phone, "123456"), peer);
    }

    private static Activity settings(Activity chat) {
        chat.findViewById(R.id.p2p_message_setting).performClick();
        return AppDriver.next();
    }

    private static boolean switchOn(Activity settings, int item) {
        ImageView image = (ImageView) ((ViewGroup) settings.findViewById(item)).getChildAt(3);
        return shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.on;
    }

    @Test
    public void remarkSwitchesReportAndClearRecord() {
        Activity chat = chat("13800000003", "10012");
        Activity settings = settings(chat);
        assertEquals("晴天", ((TextView) settings.findViewById(R.id.chat_settings_userinfo_nickname)).getText().toString());

        settings.findViewById(R.id.chat_settings_remarkname).performClick();
        Activity remark = AppDriver.next();
        ((EditText) remark.findViewById(R.id.remarkname_text)).setText("小晴");
        remark.findViewById(R.id.top_right_text).performClick();
        AppDriver.until(() -> "保存成功".equals(AppDriver.toast()));
        assertEquals("保存成功", AppDriver.toast());

        assertTrue(!switchOn(settings, R.id.chat_settings_black) && !switchOn(settings, R.id.chat_settings_disturb));
        ((ViewGroup) settings.findViewById(R.id.chat_settings_black)).getChildAt(3).performClick();
        ((ViewGroup) settings.findViewById(R.id.chat_settings_disturb)).getChildAt(3).performClick();
        AppDriver.settle();

        // the server keeps the remark and both switches
        Activity again = settings(chat);
        assertEquals("小晴", ((TextView) again.findViewById(R.id.chat_settings_userinfo_nickname)).getText().toString());
        assertEquals("晴天", ((TextView) again.findViewById(R.id.chat_settings_userinfo_nickname2)).getText().toString());
        assertTrue(switchOn(again, R.id.chat_settings_black));
        assertTrue(switchOn(again, R.id.chat_settings_disturb));

        again.findViewById(R.id.chat_settings_report).performClick();
        Activity report = AppDriver.next();
        ((ListView) report.findViewById(R.id.report_list)).performItemClick(null, 1, 1);
        report.findViewById(R.id.report_btn).performClick();
        assertEquals("举报成功", AppDriver.clickForToast(AppDriver.dialogWith(R.id.dialog_positive_button).findViewById(R.id.dialog_positive_button)));

        again.findViewById(R.id.chat_settings_clear_record).performClick();
        AppDriver.dialogWith(R.id.dialog_chat_clear_record).findViewById(R.id.dialog_chat_clear_record).performClick();
        AppDriver.elapse(300);
        chat.finish();
        ChatCustomization.startChat(chat, "10012", null, null);
        RecyclerView list = AppDriver.next().findViewById(R.id.nim_message_list_view);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void blackedUserCannotSend() {
        Activity first = settings(chat("13800000003", "10004"));
        ((ViewGroup) first.findViewById(R.id.chat_settings_black)).getChildAt(3).performClick();
        AppDriver.until(() -> switchOn(first, R.id.chat_settings_black));

        AppDriver.logout();
        Activity chat = chat("13800000004", "10003");
        ((EditText) chat.findViewById(R.id.nim_input_edit)).setText("在吗");
        chat.findViewById(R.id.nim_input_send).performClick();
        AppDriver.until(() -> "对方已将你拉黑".equals(AppDriver.toast()));
        assertEquals("对方已将你拉黑", AppDriver.toast());

        AppDriver.logout();
        assertTrue(switchOn(settings(chat("13800000003", "10004")), R.id.chat_settings_black));
    }
}
