// Stand-in for the NetEase IM SDK (com.netease.nimlib): observers of incoming messages, message status, recent contacts and custom notifications.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NimObservers;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class MsgServiceObserve {
    final NimObservers<List<IMMessage>> receiveMessage = new NimObservers<List<IMMessage>>();
    final NimObservers<List<MessageReceipt>> messageReceipt = new NimObservers<List<MessageReceipt>>();
    final NimObservers<IMMessage> msgStatus = new NimObservers<IMMessage>();
    final NimObservers<List<RecentContact>> recentContact = new NimObservers<List<RecentContact>>();
    final NimObservers<RecentContact> recentContactDeleted = new NimObservers<RecentContact>();
    final NimObservers<CustomNotification> customNotification = new NimObservers<CustomNotification>();

    MsgServiceObserve() {
    }

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        receiveMessage.register(observer, register);
    }

    public void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register) {
        messageReceipt.register(observer, register);
    }

    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        msgStatus.register(observer, register);
    }

    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        recentContact.register(observer, register);
    }

    public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
        recentContactDeleted.register(observer, register);
    }

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        customNotification.register(observer, register);
    }
}
