// Stand-in for the NetEase IM SDK (com.netease.nimlib): per-message switches (history, unread count, push).
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomMessageConfig implements Serializable {
    /** When false the message is not kept in the session's history. */
    public boolean enableHistory = true;
    /** When false the message does not raise the session's unread count. */
    public boolean enableUnreadCount = true;
    /** When false no push is sent for the message (the stand-in sends no pushes). */
    public boolean enablePush = true;
}
