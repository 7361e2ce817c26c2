// Stand-in for the NetEase IM SDK (com.netease.nimlib): the last message and unread count of one session, as listed in the conversation list.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

public class RecentContact implements Serializable {
    private final String contactId;
    private final SessionTypeEnum sessionType;
    private IMMessage lastMessage;
    private int unreadCount;
    private long tag;

    public RecentContact(String contactId, SessionTypeEnum sessionType) {
        this.contactId = contactId;
        this.sessionType = sessionType;
    }

    public String getContactId() {
        return contactId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getFromAccount() {
        return lastMessage == null ? null : lastMessage.getFromAccount();
    }

    public String getContent() {
        return lastMessage == null ? null : lastMessage.getContent();
    }

    public long getTime() {
        return lastMessage == null ? 0 : lastMessage.getTime();
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /** Bits the app keeps on the contact (bit 0: pinned on top). */
    public long getTag() {
        return tag;
    }

    public void setTag(long tag) {
        this.tag = tag;
    }

    /** Internal to the stand-in: kept up to date by MsgService. */
    public void setLastMessage(IMMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    /** Internal to the stand-in: kept up to date by MsgService. */
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
