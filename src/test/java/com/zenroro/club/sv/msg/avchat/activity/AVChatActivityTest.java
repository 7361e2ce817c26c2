package com.zenroro.club.sv.msg.avchat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.zenroro.club.sv.msg.avchat.service.AVChatService;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** Job C6: calls from the chat: the call in progress with its running time, its cost when hung up, recharge when the balance runs short. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AVChatActivityTest {
    /** The call service the app binds; its balance is what the server answered to the minute charge. */
    private static AVChatService.LocalBinder service;
    private static ServiceController<AVChatService> created;
    private static Activity call;

    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    /** The host destroys neither a finished screen nor a stopped service; done here as the system does, so no call outlives its test. */
    @After
    public void end() {
        if (call != null) {
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(call);
        }
        if (created != null) {
            created.destroy();
        }
        call = null;
        created = null;
    }

    /** The peer writes first; the user logs in and opens the conversation from the messages tab. */
    private static Activity chat(String phone, String peer) {
        NIMClient.deliver(peer, MessageBuilder.createTextMessage(peer, SessionTypeEnum.P2P, "聊聊?"));
        prepareCallService();
        Activity home = AppDriver.messagesTab(phone, "123456");
        Activity chat = AppDriver.chatFromMessages(home, peer);
        AppDriver.until(() -> coin(chat) >= 0);
        return chat;
    }

    /** Taps the call action (0 video, 1 voice) behind "+"; returns the screen the app opens. */
    private static Activity call(Activity chat, int action) {
        chat.findViewById(R.id.nim_input_more).performClick();
        ((ViewGroup) chat.findViewById(R.id.nim_input_actions_layout)).getChildAt(action).performClick();
        Activity next = AppDriver.next();
        call = next instanceof AVChatActivity ? next : null;
        return next;
    }

    private static int coin(Activity chat) {
        String coin = ((TextView) chat.findViewById(R.id.p2p_chat_energy)).getText().toString();
        return coin.matches("\\d+") ? Integer.parseInt(coin) : -1;
    }

    /** What the app asks for is allowed; the host binds no service by itself, so the call service is made and handed to bindService. */
    private static void prepareCallService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        created = Robolectric.buildService(AVChatService.class).create();
        service = (AVChatService.LocalBinder) created.get().onBind(new Intent(app, AVChatService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AVChatService.class), service);
    }

    /** The host never tells a window it is shown; the call screen is told, as the window manager does, so its timer runs. */
    private static void shown(Activity activity) {
        ((ViewRootImpl) activity.getWindow().getDecorView().getParent()).dispatchAppVisibility(true);
    }

    @Test
    public void videoCallRunsWithItsTimeAndShowsItsCostWhenHungUp() {
        Activity chat = chat("13800000003", "10011");
        int before = coin(chat);
        call(chat, 0);
        AppDriver.until(() -> call.findViewById(R.id.avchat_video_chatting).isShown());
        assertFalse(call.findViewById(R.id.chat_common_top_tip).isShown());
        AppDriver.until(() -> service.getCoin() == before - 60);
        shown(call);
        AppDriver.elapse(31000);
        String time = ((TextView) call.findViewById(R.id.chating_video_time)).getText().toString();
        assertTrue(time, time.compareTo("00:30") >= 0);

        call.findViewById(R.id.chating_video_bottom_hangup_view).performClick();
        AppDriver.until(() -> "会话结束,共消费60能量".equals(AppDriver.toast()));
        assertEquals("会话结束,共消费60能量", AppDriver.toast());
        assertTrue(call.isFinishing());
        String record = chat.getString(R.string.avchat_time); // the call's record in the chat
        AppDriver.until(() -> AppDriver.tree(chat.getWindow().getDecorView()).contains(record));
        assertTrue(AppDriver.tree(chat.getWindow().getDecorView()).contains(record));
    }

    @Test
    public void voiceCallEndsAndAsksToRechargeWhenTheBalanceRunsOut() {
        Activity chat = chat("13800000004", "10011");
        int before = coin(chat);
        call(chat, 1);
        AppDriver.until(() -> service.getCoin() == before - 30);
        assertTrue(call.findViewById(R.id.inclu_chatting_audio).isShown());
        AppDriver.elapse(60000); // the second minute costs more than is left
        assertTrue(AppDriver.next() instanceof RechargeDialogActivity);
        assertTrue(call.isFinishing());
    }

    @Test
    public void videoCallBeyondBalanceAsksToRecharge() {
        assertTrue(call(chat("13800000004", "10011"), 0) instanceof RechargeDialogActivity);
    }

    @Test
    public void incomingVoiceCallIsAnswered() {
        prepareCallService();
        AppDriver.messagesTab("13800000001", "123456");
        AVChatManager.getInstance().deliverIncomingCall("10003", AVChatType.AUDIO);
        call = AppDriver.next();
        TextView nick = call.findViewById(R.id.chat_audio_top_nick_name);
        AppDriver.until(() -> "阿杰".contentEquals(nick.getText()));
        assertEquals("阿杰", nick.getText().toString());
        call.findViewById(R.id.avchat_audio_refuse_recept_recept_icon).performClick();
        AppDriver.until(() -> call.findViewById(R.id.inclu_chatting_audio).isShown());
        assertFalse(call.findViewById(R.id.inclu_cha_audio_calling).isShown());
        call.findViewById(R.id.chatting_audio_hangup2).performClick();
        assertTrue(call.isFinishing());
    }
}
