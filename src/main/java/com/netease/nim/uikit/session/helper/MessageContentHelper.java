/*
 * Builds NIM IMMessage objects for the app's custom message kinds and gives each a placeholder
 * content and push text, while setContent rewrites those texts on an existing message according to
 * its MessageType. The three burn-after-reading builders share a timestamp derived from the
 * recorded login time plus the monotonic time elapsed since the last sync, and fall back to the
 * wall clock when that sum is negative. createWarnMessage builds a local-only system notice
 * instead of returning a message to send.
 */
package com.netease.nim.uikit.session.helper;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.zenroro.club.sv.bqmm.BQMMContent;
import com.zenroro.club.sv.login.account.LoginStamps;
import com.zenroro.club.sv.msg.chat.attachment.BarAudioAttachment;
import com.zenroro.club.sv.msg.chat.attachment.BarTextAttachment;
import com.zenroro.club.sv.msg.chat.attachment.BqmmAttachment;
import com.zenroro.club.sv.msg.chat.attachment.GiftAttachment;
import com.zenroro.club.sv.msg.chat.attachment.ImWarnAlertAttachment;
import com.zenroro.club.sv.msg.chat.attachment.ImWarnAttachment;
import com.zenroro.club.sv.msg.chat.attachment.ImWarnNoticeAttachment;
import com.zenroro.club.sv.msg.chat.attachment.ImageAttachment;
import com.zenroro.club.sv.msg.chat.attachment.WarnAttachment;
import com.zenroro.club.sv.msg.type.MessageType;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.BQMMMessageHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.List;

import org.json.JSONArray;

/**
 * 用户自定义消息
 */
public class MessageContentHelper {

    /*-----------------------------消息转文字-------------------------------------*/

    public static final String TIPS_CONTENT_BAR = "收到一条阅后即焚消息";
    public static final String TIPS_CONTENT_BAR_CONTENT = "[阅后即焚]";
    public static final String TIPS_CONTENT_DEFAULT = "该版本不支持此类消息，请升级到最新版本";
    public static final String TIPS_CONTENT_GIFT = "[礼物消息]";
    public static final String TIPS_CONTENT_TRUTH = "[私密真心话]";
    public static final String TIPS_CONTENT_BQ = "[动画表情]";
    public static final String TIPS_CONTENT_WARN = "[警告消息]";
    public static final String TIPS_CONTENT_INFO = "[打招呼]";
    public static final String TIPS_CONTENT_FEE = "[快速勾搭]";

    /**
     * Returns the same instance so calls can be chained; a null message is returned as null, and
     * any type outside the four checked keeps its content and push text. fromMessage is evaluated
     * again for each branch until one matches.
     */
    public static final IMMessage setContent(IMMessage message) {
        if(message != null) {
            if (MessageType.fromMessage(message) == MessageType.custom_gift) {
                message.setContent(TIPS_CONTENT_GIFT);
                message.setPushContent(TIPS_CONTENT_GIFT);
            }else if(MessageType.fromMessage(message) == MessageType.custom_truth_question || MessageType.fromMessage(message) == MessageType.custom_truth_request ){
                message.setContent(TIPS_CONTENT_TRUTH);
                message.setPushContent(TIPS_CONTENT_TRUTH);
            }else if(MessageType.fromMessage(message) == MessageType.custom_bqmm_big_face){
                message.setContent(TIPS_CONTENT_BQ);
                message.setPushContent(TIPS_CONTENT_BQ);
            }else if(MessageType.fromMessage(message) == MessageType.custom_fee){
                message.setContent(TIPS_CONTENT_FEE);
                message.setPushContent(TIPS_CONTENT_FEE);
            }
        }
        return message;
    }

    /*-----------------------------自定义消息---------------------------------------*/

    /**
     * 礼物
     * @param receiveAccid 消息接收者
     * @param sessionType
     * @param giftName 礼物名称
     * @param giftId 礼物id
     * @param giftCount 礼物数量
     * @return
     */
    public static final IMMessage createCustomGiftMessage(String receiveAccid, SessionTypeEnum sessionType, String giftName,int giftId, int giftCount){
        // Only name, id and count go into the attachment; content and push text are fixed to the
        // gift placeholder whatever the count.
        GiftAttachment giftAttachment = new GiftAttachment();
        giftAttachment.setGiftName(giftName);
        giftAttachment.setGiftId(giftId);
        giftAttachment.setGiftCount(giftCount);
        IMMessage message = MessageBuilder.createCustomMessage(receiveAccid, sessionType, giftAttachment);
        message.setPushContent(TIPS_CONTENT_GIFT);
        message.setContent(TIPS_CONTENT_GIFT);
        return message;
    }

    /**
     * 创建 BigFaceMessage
     *
     * @param toAccount
     * @param emoji
     * @return IMMessage
     */
    public static final IMMessage createCustomBQBigFaceMessage(String toAccount, SessionTypeEnum sessionType, Emoji emoji){
        // The face data from the BQMM helper is stored as the JSON array's string form inside a
        // BQMMContent of type 1.
        JSONArray array = BQMMMessageHelper.getFaceMessageData(emoji);
        BQMMContent content = new BQMMContent();
        content.setType(1);
        content.setContentArray(array.toString());
        BqmmAttachment attachment = new BqmmAttachment();
        attachment.setContent(content);
        IMMessage message = MessageBuilder.createCustomMessage(toAccount, sessionType, attachment);

        // TextUtils.isEmpty treats null and empty alike, so either falls back to the animated-face
        // placeholder; unlike the gift builder, only the push text is set here.
        String pushContent = BQMMMessageHelper.getFaceMessageString(emoji);
        pushContent = TextUtils.isEmpty(pushContent) ? TIPS_CONTENT_BQ : pushContent;
        message.setPushContent(pushContent);
        return message;
    }


    /**
     * 创建混排BQMessage
     *
     * @param toAccount
     * @return IMMessage
     */
    public static final IMMessage createCustomBQMixedFaceMessage(String toAccount,
                                                                 SessionTypeEnum sessionType,
                                                                 List<Object> mmList,
                                                                 boolean isRemind) {
        // Mixed emoji and text are flattened by the BQMM helper into one string and sent as an
        // ordinary text message rather than as a custom attachment.
        return MessageBuilder.createTextMessage(toAccount,
                sessionType,
                BQMMMessageHelper.getMixedMessageString(mmList));
    }

    /**
     * 阅后即焚文字
     * @param receiveAccid 消息接收者
     * @param sessionType
     * @param content 文字内容
     * @param timeout
     * @return
     */
    public static final IMMessage createCustomBarTextMessage(String receiveAccid, SessionTypeEnum sessionType,String content,int timeout){
        BarTextAttachment attachment = new BarTextAttachment();
        attachment.setContent(content);
        attachment.setTimeout(timeout);
        // Adds the elapsed-realtime gap since lastSyncTime to lastLoginTime, so the value follows
        // the monotonic clock instead of the device clock; for example lastLoginTime 1,000,000,
        // lastSyncTime 5,000 and elapsedRealtime 8,000 give 1,003,000.
        long timestamp = LoginStamps.lastLoginTime + SystemClock.elapsedRealtime() - LoginStamps.lastSyncTime;
        // Only a negative sum switches to System.currentTimeMillis; a result of exactly zero is
        // kept as computed.
        if(timestamp < 0){
            timestamp = System.currentTimeMillis();
        }
        attachment.setTimestamp(timestamp);

        IMMessage message = MessageBuilder.createCustomMessage(receiveAccid, sessionType, attachment);
        message.setPushContent(TIPS_CONTENT_BAR);
        message.setContent(TIPS_CONTENT_BAR);
        return message;
    }

    /**
     * 阅后即焚语音
     * @param receiveAccid 消息接收者
     * @param sessionType
     * @param file 语音文件
     * @param audioLength 语音长度
     * @return
     */
    public static final IMMessage createCustomBarAudioMessage(String receiveAccid, SessionTypeEnum sessionType, File file, long audioLength, int timeout){
        // A null file yields a null message, so callers must check the return value before
        // sending.
        if (file == null) {
            return null;
        }
        BarAudioAttachment attachment = new BarAudioAttachment();
        Log.e("sym", "audioLength:"+audioLength+",audioFile.getPath():"+file.getPath()+",audioFile.length():"+file.length());
        attachment.setDuration(audioLength);
        attachment.setPath(file.getPath());
        // File.length returns 0 for a missing file, so a size of 0 is recorded rather than an
        // error raised.
        attachment.setSize(file.length());
        attachment.setTimeout(timeout);
        // Same login-time-based timestamp rule as the text builder.
        long timestamp = LoginStamps.lastLoginTime + SystemClock.elapsedRealtime() - LoginStamps.lastSyncTime;
        if(timestamp < 0){
            timestamp = System.currentTimeMillis();
        }
        attachment.setTimestamp(timestamp);

        IMMessage message = MessageBuilder.createCustomMessage(receiveAccid, sessionType, attachment);
        message.setPushContent(TIPS_CONTENT_BAR);
        message.setContent(TIPS_CONTENT_BAR);
        return message;
    }

    /**
     * 阅后即焚图片
     * @param receiveAccid 消息接收者
     * @param sessionType
     * @param file 图片文件
     * @param timeout
     * @return
     */
    public static final IMMessage createCustomBarImageMessage(String receiveAccid, SessionTypeEnum sessionType, File file, int timeout){
        if (file == null) {
            return null;
        }
        // Only path, size, timeout and timestamp are set on this attachment.
        ImageAttachment attachment = new ImageAttachment();
        Log.e("sym", "imageFile.getPath():" + file.getPath() + ",imageFile.length():" + file.length());
        attachment.setPath(file.getPath());
        attachment.setSize(file.length());
        attachment.setTimeout(timeout);
        // Derived exactly as in the other burn builders, including the fallback for a negative
        // sum.
        long timestamp = LoginStamps.lastLoginTime + SystemClock.elapsedRealtime() - LoginStamps.lastSyncTime;
        if(timestamp < 0){
            timestamp = System.currentTimeMillis();
        }
        attachment.setTimestamp(timestamp);

        IMMessage message = MessageBuilder.createCustomMessage(receiveAccid, sessionType, attachment);
        message.setPushContent(TIPS_CONTENT_BAR);
        message.setContent(TIPS_CONTENT_BAR);
        return message;
    }

    //自定义系统提示
    public static final void createWarnMessage(String id,int flag,boolean save, String warn){
        // Flags 1, 2 and 3 choose the alert, notice and plain warn attachments, and only flag 3
        // carries the caller's warn text; any other flag leaves this null and the method does
        // nothing.
        WarnAttachment attachment = null;
        if(flag == 1) {
            attachment = new ImWarnAlertAttachment();
        }else if(flag == 2){
            attachment = new ImWarnNoticeAttachment();
        }else if(flag == 3){
            attachment = new ImWarnAttachment();
            ((ImWarnAttachment)attachment).setWarn(warn);
        }
        if(attachment != null) {
            IMMessage imMessage = MessageBuilder.createCustomMessage(id, SessionTypeEnum.P2P, attachment);

            // Disables the unread counter so the notice does not add to the session's unread
            // badge.
            CustomMessageConfig config = new CustomMessageConfig();
            config.enableUnreadCount = false;
            imMessage.setConfig(config);
            // Marked as sent from the session peer with success status, so it appears as an
            // already delivered incoming message even though nothing is sent over the network.
            imMessage.setFromAccount(id);
            imMessage.setStatus(MsgStatusEnum.success);
            imMessage.setContent(TIPS_CONTENT_WARN);
            // With save false the built message is simply dropped, since the method returns
            // nothing; the second argument true is passed as the SDK's notify flag.
            if(save) {
                NIMClient.getService(MsgService.class).saveMessageToLocal(imMessage, true);
            }
        }
    }
}
