// Stand-in for the NetEase IM SDK (com.netease.nimlib): builds the messages the app sends; the sender is the logged-in account.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class MessageBuilder {
    private MessageBuilder() {
    }

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        IMMessage message = new Message(sessionId, sessionType, MsgTypeEnum.text);
        message.setContent(text);
        return message;
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        IMMessage message = new Message(sessionId, sessionType, MsgTypeEnum.image);
        message.setAttachment(new ImageAttachment(file.getPath(), displayName));
        return message;
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        IMMessage message = new Message(sessionId, sessionType, MsgTypeEnum.custom);
        message.setAttachment(attachment);
        return message;
    }

    /** Internal to the stand-in: the record AVChatManager keeps of an ended call. */
    public static IMMessage createAVChatMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        IMMessage message = new Message(sessionId, sessionType, MsgTypeEnum.avchat);
        message.setAttachment(attachment);
        return message;
    }

    /** An anchor for queryMessageListEx: nothing but a session and a time (0: now). */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        IMMessage message = new Message(sessionId, sessionType, MsgTypeEnum.text);
        message.setTime(time);
        return message;
    }

    private static class Message extends IMMessage {
        Message(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType) {
            super(sessionId, sessionType, msgType);
        }
    }
}
