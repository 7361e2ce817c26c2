package com.netease.nim.uikit.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/** Says which revoked messages stay in the message list. */
public interface MsgRevokeFilter {
    boolean shouldIgnore(IMMessage message);
}
