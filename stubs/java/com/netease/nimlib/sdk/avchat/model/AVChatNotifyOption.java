// Stand-in for the NetEase AVChat SDK (com.netease.nimlib.sdk.avchat, calls; no media): what the called user is told with a call.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNotifyOption {
    /** Passed to the called user with the call. */
    public String extendMessage;
    /** Keep ringing while the called user is offline. */
    public boolean forceKeepCalling;
}
