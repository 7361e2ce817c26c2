/*
 * Text message holder whose displayed text is always a fixed upgrade prompt, whatever attachment
 * the message carries.
 */
package com.zenroro.club.sv.msg.viewholder;

import com.zenroro.club.sv.msg.chat.attachment.UnsupportedAttachment;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderText;

public class UnsupportedVersionViewHolder extends MsgViewHolderText {

    @Override
    protected String getDisplayText() {
        UnsupportedAttachment unsupportedAttachment = (UnsupportedAttachment) message.getAttachment();
        return "该版本不支持此类消息，请升级到最新版本";
    }
}
