/*
 * Wires the app's chat screens into the NIM UI kit. init registers the custom attachment parser,
 * the message view holders, and the avatar, navigation and revoke hooks, then builds the shared
 * session customization. getChatIntent and startChat both hand that same lazily built
 * customization to the one-to-one chat screen, so the actions added in getCustomization appear in
 * every chat opened through this class. The parser and view holders are registered only in init,
 * so it has to run before custom messages are shown.
 */
package com.zenroro.club.sv.msg.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zenroro.club.sv.msg.ImSession;
import com.zenroro.club.sv.msg.chat.action.CallAction;
import com.zenroro.club.sv.msg.chat.action.CustomAction;
import com.zenroro.club.sv.msg.chat.action.PickPictureAction;
import com.zenroro.club.sv.msg.chat.attachment.BarAudioAttachment;
import com.zenroro.club.sv.msg.chat.attachment.BarTextAttachment;
import com.zenroro.club.sv.msg.chat.attachment.BqmmAttachment;
import com.zenroro.club.sv.msg.chat.attachment.CustomAttachmentParser;
import com.zenroro.club.sv.msg.chat.attachment.DareAttachment;
import com.zenroro.club.sv.msg.chat.attachment.FeeAttachment;
import com.zenroro.club.sv.msg.chat.attachment.GiftAttachment;
import com.zenroro.club.sv.msg.chat.attachment.ImWarnAlertAttachment;
import com.zenroro.club.sv.msg.chat.attachment.ImWarnAttachment;
import com.zenroro.club.sv.msg.chat.attachment.ImWarnNoticeAttachment;
import com.zenroro.club.sv.msg.chat.attachment.ImageAttachment;
import com.zenroro.club.sv.msg.chat.attachment.TruthAttachment;
import com.zenroro.club.sv.msg.chat.attachment.UserInfoAttachment;
import com.zenroro.club.sv.msg.chat.attachment.WarnAttachment;
import com.zenroro.club.sv.msg.viewholder.BurnTextViewHolder;
import com.zenroro.club.sv.msg.viewholder.DareViewHolder;
import com.zenroro.club.sv.msg.viewholder.FileViewHolder;
import com.zenroro.club.sv.msg.viewholder.FilterWarnViewHolder;
import com.zenroro.club.sv.msg.viewholder.FilterWarnViewHolder2;
import com.zenroro.club.sv.msg.viewholder.GiftViewHolder;
import com.zenroro.club.sv.msg.viewholder.KnockAnswerViewHolder;
import com.zenroro.club.sv.msg.viewholder.MsgViewHolderAvChat;
import com.zenroro.club.sv.msg.viewholder.MsgViewHolderBarAudio;
import com.zenroro.club.sv.msg.viewholder.MsgViewHolderBarImage;
import com.zenroro.club.sv.msg.viewholder.MsgViewHolderBqmm;
import com.zenroro.club.sv.msg.viewholder.PayWarnViewHolder;
import com.zenroro.club.sv.msg.viewholder.TruthViewHolder;
import com.zenroro.club.sv.msg.viewholder.UnsupportedVersionViewHolder;
import com.zenroro.club.sv.msg.viewholder.UserInfoViewHolder;
import com.zenroro.club.sv.my.activity.ReportActivity;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.settings.activity.RechargeActivity;
import com.zenroro.club.sv.settings.activity.StudyActivity;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.popupmenu.NIMPopupMenu;
import com.netease.nim.uikit.common.ui.popupmenu.PopupMenuItem;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.SessionEventListener;
import com.netease.nim.uikit.session.actions.ImageAction;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.session.module.MsgRevokeFilter;
import com.netease.nim.uikit.viewinterface.ToWhereListener;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;

public class ChatCustomization {
    /**
     * Built once by getCustomization and shared by every chat opened here. It is never rebuilt, so
     * any change to its actions list affects all later sessions.
     */
    private static SessionCustomization customization;

    /**
     * Only reads the item's tag and discards it, so a click on a menu item wired to this listener
     * has no effect.
     */
    private static NIMPopupMenu.MenuItemClickListener menuClickListener = new NIMPopupMenu.MenuItemClickListener() {
        @Override
        public void onItemClick(PopupMenuItem item) {
            item.getTag();
        }
    };

    /**
     * The parser is registered with the SDK message service first, so custom attachments can be
     * decoded into the classes that registerViewHolders maps to views. The final getCustomization
     * call builds the shared customization eagerly.
     */
    public static void init() {
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachmentParser());
        registerViewHolders();
        registerSessionListener();
        registerToWhereListener();
        registerRevokeFilter();
        getCustomization();
    }

    /**
     * 获取打开单聊界面的 Intent
     */
    public static Intent getChatIntent(Context context, String account, IMMessage anchor,String nickName) {
        // The chat activity reads these extras under these exact keys. anchor is optional and is
        // added only when it is non-null.
        Intent intent = new Intent();
        intent.putExtra("account", account);
        intent.putExtra("customization", getCustomization());
        intent.putExtra("nickName", nickName);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, P2PMessageActivity.class);
        // SINGLE_TOP reuses the chat activity if it is already at the top of the task instead of
        // stacking a second copy, and the new extras then arrive through onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Goes to the same screen as getChatIntent, but the UI kit builds and starts the intent
     * itself, always as a P2P session.
     */
    public static void startChat(Context context,String account,IMMessage anchor,String nickName){
        NimUIKit.startChatting(context, account, SessionTypeEnum.P2P, getCustomization(),anchor,nickName);
    }

    public static SessionCustomization getCustomization() {
        // Lazy and unsynchronized: the first caller builds the object and later callers get the
        // same one.
        if (customization == null) {
            customization = new SessionCustomization() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(activity, requestCode, resultCode, data);
                }
                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    // Returning null means this customization creates no sticker attachment, even
                    // though withSticker is set below.
                    return null;
                }
            };
            customization.actions = new ArrayList<>();
            // The call, picture and custom actions are added only on API level 14 or newer, so on
            // older devices the actions list stays empty.
            if (Build.VERSION.SDK_INT >= 14) {
                customization.actions.add(new CallAction(AVChatType.VIDEO));
                customization.actions.add(new CallAction(AVChatType.AUDIO));
                customization.actions.add(new PickPictureAction());
                customization.actions.add(new ImageAction());
                customization.actions.add(new CustomAction());
            }
            customization.withSticker = true;
        }
        return customization;
    }

    private static void registerViewHolders() {
        // Each line maps an attachment class to the view holder the UI kit uses to draw messages
        // that carry it. A new attachment type needs an entry here to be drawn by its own holder.
        NimUIKit.registerMsgItemViewHolder(FileAttachment.class, FileViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(AVChatAttachment.class, MsgViewHolderAvChat.class);
        NimUIKit.registerMsgItemViewHolder(GiftAttachment.class, GiftViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(UserInfoAttachment.class, UserInfoViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(TruthAttachment.class, TruthViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(DareAttachment.class, DareViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(FeeAttachment.class, KnockAnswerViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(BqmmAttachment.class, MsgViewHolderBqmm.class);
        NimUIKit.registerMsgItemViewHolder(WarnAttachment.class, UnsupportedVersionViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(BarTextAttachment.class, BurnTextViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(BarAudioAttachment.class, MsgViewHolderBarAudio.class);
        NimUIKit.registerMsgItemViewHolder(ImageAttachment.class, MsgViewHolderBarImage.class);
        NimUIKit.registerMsgItemViewHolder(ImWarnAlertAttachment.class, PayWarnViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(ImWarnNoticeAttachment.class, FilterWarnViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(ImWarnAttachment.class, FilterWarnViewHolder2.class);
    }

    private static void registerSessionListener() {
        NimUIKit.setSessionListener(new SessionEventListener() {
            @Override

            public void onAvatarClicked(Context context, IMMessage message) {
                Intent intent = new Intent(context, UserInfoActivity.class);
                // The sender account is parsed as an integer user id for the profile screen. A
                // non-numeric account makes Integer.valueOf throw NumberFormatException.
                intent.putExtra("touid", Integer.valueOf(message.getFromAccount()));
                context.startActivity(intent);
            }

            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {

            }
        });
    }

    private static void registerToWhereListener(){
        NimUIKit.setToWhereListener(new ToWhereListener() {
            @Override
            public void to(Context context, int id, Intent i) {
                // Ids 0 and 1 open fresh screens and ignore i. Ids 2 and 3 retarget the caller's
                // intent i, so its extras carry over to the report or profile screen, which means
                // i must not be null for those ids. Any other id does nothing.
                if (id==0){
                    context.startActivity(new Intent(context, StudyActivity.class));
                }else if (id==1){
                    context.startActivity(new Intent(context, RechargeActivity.class));
                }else if (id==2){//举报
                    i.setClass(context, ReportActivity.class);
                    context.startActivity(i);
                }else if (id==3){//个人主页
                    i.setClass(context, UserInfoActivity.class);
                    context.startActivity(i);
                }
            }
        });
    }

    private static void registerRevokeFilter() {
        NimUIKit.setMsgRevokeFilter(new MsgRevokeFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                // Revoke handling is skipped for audio or video call messages and for sessions
                // whose id equals the account ImSession returns. Every other message gets false.
                if (message.getAttachment() != null && message.getAttachment() instanceof AVChatAttachment) {
                    return true;
                } else if (ImSession.getAccount().equals(message.getSessionId())) {
                    return true;
                }
                return false;
            }
        });
    }
}
