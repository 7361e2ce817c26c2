// Stand-in for the NetEase IM SDK (com.netease.nimlib): observers of chat room status, kick-outs and incoming chat room messages.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.NimObservers;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;

import java.util.List;

public class ChatRoomServiceObserver {
    final NimObservers<ChatRoomStatusChangeData> onlineStatus = new NimObservers<ChatRoomStatusChangeData>();
    final NimObservers<ChatRoomKickOutEvent> kickOut = new NimObservers<ChatRoomKickOutEvent>();
    final NimObservers<List<ChatRoomMessage>> receiveMessage = new NimObservers<List<ChatRoomMessage>>();

    ChatRoomServiceObserver() {
    }

    public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
        onlineStatus.register(observer, register);
    }

    public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
        kickOut.register(observer, register);
    }

    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        receiveMessage.register(observer, register);
    }
}
