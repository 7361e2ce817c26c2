package com.zenroro.club.sv.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.room.RoomDriver;
import com.zenroro.club.sv.room.chat.RoomSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Job H2: the chat room a viewer enters (ChatRoomManager over the IM stand-in's chat rooms, with
 * RoomSession) brings another viewer's entry to the room screen. The IM stand-in's messages,
 * recent contacts and unread counts fail MsgFragmentTest and P2PMessageActivityTest when they
 * break; ChatRoomManager2 (the video-dating room, whose one message tells that a woman was taken)
 * has no test that shows it at work.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomManagerTest {

    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    @Test
    public void anotherViewerEnteringShowsInTheRoom() {
        Activity room = RoomDriver.enterRoom(AppDriver.login("13800000003", "123456"), "小雨");
        View layer = RoomDriver.layer(room);
        AppDriver.settle();

        // 大鹏's client enters the same chat room: the IM tells those inside, with his entry data
        Map<String, Object> extension = new HashMap<>();
        extension.put("nickname", "大鹏");
        extension.put("sex", "1");
        extension.put("level", "1");
        ChatRoomMessage entered = new ChatRoomMessage(RoomSession.getInstance().getChatRoomId(), MsgTypeEnum.notification);
        entered.setAttachment(new ChatRoomNotificationAttachment(NotificationType.ChatRoomMemberIn, Collections.singletonList("10004"), extension));
        NIMClient.deliver("10004", entered);
        TextView name = layer.findViewById(R.id.room_in_nickname);
        AppDriver.until(() -> name.isShown() && "大鹏".contentEquals(name.getText()));
        assertTrue(name.isShown());
        assertEquals("大鹏", name.getText().toString());
        layer.findViewById(R.id.live_bottom_exit).performClick();
    }
}
