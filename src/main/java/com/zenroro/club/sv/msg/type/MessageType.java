/*
 * Classifies NIM messages into the app's message kinds, each holding a numeric code and a display
 * label. fromMessage checks the SDK message type first, then looks at the call type for
 * audio/video call messages and at the attachment class for custom messages, falling back to
 * custom or undef when nothing matches. isBarMessage builds on fromMessage to tell whether a
 * message is one of the three custom_bar_ kinds.
 */
package com.zenroro.club.sv.msg.type;

import com.zenroro.club.sv.msg.chat.attachment.BarAudioAttachment;
import com.zenroro.club.sv.msg.chat.attachment.BarTextAttachment;
import com.zenroro.club.sv.msg.chat.attachment.BqmmAttachment;
import com.zenroro.club.sv.msg.chat.attachment.DareAttachment;
import com.zenroro.club.sv.msg.chat.attachment.FeeAttachment;
import com.zenroro.club.sv.msg.chat.attachment.GiftAttachment;
import com.zenroro.club.sv.msg.chat.attachment.ImWarnAlertAttachment;
import com.zenroro.club.sv.msg.chat.attachment.ImWarnAttachment;
import com.zenroro.club.sv.msg.chat.attachment.ImWarnNoticeAttachment;
import com.zenroro.club.sv.msg.chat.attachment.ImageAttachment;
import com.zenroro.club.sv.msg.chat.attachment.SystemTipsAttachment;
import com.zenroro.club.sv.msg.chat.attachment.TruthAttachment;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public enum MessageType {

    /**
     * 无法识别的消息
     */
    undef(-1, "Unknown"),

    /**
     * 文本消息
     */
    text(0, ""),

    /**
     * 图片消息
     */
    image(1, "图片"),

    /**
     * 语音消息
     */
    audio(2, "语音"),

    /**
     * 视频消息
     */
    video(3, "视频"),

    /**
     * 地理位置消息
     */
    location(4, "位置"),

    /**
     * 通知消息
     */
    notification(5, "通知消息"),

    /**
     * 文件消息
     */
    file(6, "文件"),

    /**
     * 音视频通话消息
     */
    avchat(7, "音视频通话"),

    /**
     * 音频消息
     */
    avchat_audio(8, "音频通话"),

    /**
     * 视频消息
     */
    avchat_video(9, "视频通话"),

    /**
     * Notice Me for read
     */
    tip(10, "提醒消息"),

    /**
     * Custom message
     */
    custom(100, "自定义消息"),

    /**
     * 礼物消息
     */
    custom_gift(1001, "礼物消息"),

    /**
     * 私密真心话,发起
     */
    custom_truth_request(1002, "私密真心话,发起"),

    /**
     * 私密真心话,问答
     */
    custom_truth_question(1003, "私密真心话,问答"),

    /**
     * 表情云文本消息
     */
    custom_bqmm(1004, "表情云文本消息"),

    /**
     * 表情云大表情 消息
     */
    custom_bqmm_big_face(1005, "表情云大表情消息"),

    /**
     * 恋爱学费消息
     */
    custom_fee(1006, "恋爱学费消息"),

    /**
     * 系统通知能量，豆，亲密度变化通知
     */
    custom_system_tips(1007, "系统提示能量，豆，亲密度变化通知"),

    /**
     * 阅后即焚,文本
     */
    custom_bar_text(1008, "阅后即焚，文本"),

    /**
     * 阅后即焚,语音
     */
    custom_bar_audio(1009, "阅后即焚，语音"),

    /**
     * 阅后即焚,图片
     */
    custom_bar_image(1009, "阅后即焚，图片"),

    /**
     * IM警告
     */
    custom_warn(1010, "IM警告消息");;

    /**
     * Display text for the kind; package-private, so only code in this package reads it directly.
     */
    final String label;
    /**
     * Numeric code exposed through getCode.
     */
    private final int code;

    private MessageType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public final int getCode() {
        return this.code;
    }

    /**
     * Goes through fromMessage, so any custom message whose attachment is an ImageAttachment,
     * BarTextAttachment or BarAudioAttachment counts, provided no earlier instanceof test claims
     * it.
     */
    public static boolean isBarMessage(IMMessage message) {
        MessageType type = fromMessage(message);
        return type == custom_bar_audio || type == custom_bar_image
                || type == custom_bar_text;
    }

    /**
     * Tests getMsgType against each SDK type in turn; only avchat and custom messages look at the
     * attachment as well.
     */
    public static MessageType fromMessage(IMMessage message){
        if (message.getMsgType() == MsgTypeEnum.text) {
            return text;
        }else if (message.getMsgType() == MsgTypeEnum.image) {
            return image;
        }else if (message.getMsgType() == MsgTypeEnum.audio) {
            return audio;
        }else if (message.getMsgType() == MsgTypeEnum.video) {
            return video;
        }else if (message.getMsgType() == MsgTypeEnum.location) {
            return location;
        }else if (message.getMsgType() == MsgTypeEnum.notification) {
            return notification;
        }else if (message.getMsgType() == MsgTypeEnum.file) {
            return file;
        }else if (message.getMsgType() == MsgTypeEnum.avchat) {
            // A call message with no attachment maps to the generic avchat kind; a VIDEO call type
            // maps to avchat_video, and every other call type maps to avchat_audio.
            AVChatAttachment attachment = (AVChatAttachment) message.getAttachment();
            if(attachment==null){
                return avchat;
            }else {
                if(attachment.getType()== AVChatType.VIDEO){
                    return avchat_video;
                }else{
                    return avchat_audio;
                }
            }
        }else if (message.getMsgType() == MsgTypeEnum.tip) {
            return tip;
        }else if (message.getMsgType() == MsgTypeEnum.custom) {
            // The first instanceof match in this chain wins, so a subclass of a class tested
            // earlier maps to that earlier kind.
            MsgAttachment attachment = message.getAttachment();
            if (attachment!=null){
                if (attachment instanceof GiftAttachment) {
                    return custom_gift;
                }else if (attachment instanceof TruthAttachment) {
                    return custom_truth_request;
                }else if (attachment instanceof DareAttachment) {
                    return custom_truth_question;
                }else if (attachment instanceof BqmmAttachment) {
                    BqmmAttachment attachment2 = (BqmmAttachment) message.getAttachment();
                    // Content type 2 maps to custom_bqmm and 1 to custom_bqmm_big_face; any other
                    // type, or null content, falls through to custom below.
                    if(attachment2!=null&&attachment2.getContent()!=null){
                        if(attachment2.getContent().getType()==2) {
                            return custom_bqmm;
                        }else if(attachment2.getContent().getType()==1) {
                            return custom_bqmm_big_face;
                        }
                    }
                }else if(attachment instanceof FeeAttachment){
                    return custom_fee;
                }else if(attachment instanceof SystemTipsAttachment){
                    return custom_system_tips;
                }else if(attachment instanceof BarTextAttachment){
                    return custom_bar_text;
                }else if(attachment instanceof BarAudioAttachment){
                    return custom_bar_audio;
                }else if(attachment instanceof ImageAttachment){
                    // An ImageAttachment is tested only for custom messages; plain NIM image
                    // messages were already mapped to image by the MsgTypeEnum.image test above.
                    return custom_bar_image;
                }else if(attachment instanceof ImWarnAlertAttachment || attachment instanceof
                        ImWarnNoticeAttachment || attachment instanceof ImWarnAttachment){
                    return custom_warn;
                }
            }
            // Reached for a custom message with a null attachment or one that matched none of the
            // tests above.
            return custom;
        }else{
            // Any SDK message type not listed above maps to undef.
            return undef;
        }
    }

}
