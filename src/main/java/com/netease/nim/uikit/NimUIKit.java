package com.netease.nim.uikit;

import android.content.Context;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.SessionEventListener;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.session.module.MsgRevokeFilter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderPicture;
import com.netease.nim.uikit.viewinterface.ToWhereListener;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The chat kit's global state: the application context, the logged-in account, the view holder
 * registered for each attachment class, and the app's hooks (session listener, revoke filter,
 * screen opener). init runs once at application start.
 */
public final class NimUIKit {
    private static Context context;
    private static String account;
    private static SessionEventListener sessionListener;
    private static ToWhereListener toWhereListener;
    private static MsgRevokeFilter msgRevokeFilter;
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders = new LinkedHashMap<>();

    /** Profiles come from the user info cache. */
    private static final UserInfoProvider userInfoProvider = new UserInfoProvider() {
        @Override
        public UserInfo getUserInfo(String account) {
            return NimUserInfoCache.getInstance().getUserInfo(account);
        }
    };

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
        ScreenUtil.init(context);
        registerMsgItemViewHolder(ImageAttachment.class, MsgViewHolderPicture.class);
    }

    public static Context getContext() {
        return context;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        NimUIKit.account = account;
    }

    public static UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    /** Drops the cached profiles (logout). */
    public static void clearCache() {
        NimUserInfoCache.getInstance().clear();
    }

    /** Opens the one-to-one chat with account; nickName is the title until the profile is known. */
    public static void startChatting(Context context, String account, SessionTypeEnum sessionType, SessionCustomization customization, IMMessage anchor, String nickName) {
        if (sessionType == SessionTypeEnum.P2P) {
            P2PMessageActivity.start(context, account, customization, anchor, nickName);
        }
    }

    /** Messages whose attachment is of this class (or a subclass not registered itself) are drawn by viewHolder. */
    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        viewHolders.put(attach, viewHolder);
    }

    public static Class<? extends MsgViewHolderBase> getMsgItemViewHolder(Class<?> attach) {
        return viewHolders.get(attach);
    }

    public static SessionEventListener getSessionListener() {
        return sessionListener;
    }

    public static void setSessionListener(SessionEventListener sessionListener) {
        NimUIKit.sessionListener = sessionListener;
    }

    public static ToWhereListener getToWhereListener() {
        return toWhereListener;
    }

    public static void setToWhereListener(ToWhereListener toWhereListener) {
        NimUIKit.toWhereListener = toWhereListener;
    }

    public static MsgRevokeFilter getMsgRevokeFilter() {
        return msgRevokeFilter;
    }

    public static void setMsgRevokeFilter(MsgRevokeFilter msgRevokeFilter) {
        NimUIKit.msgRevokeFilter = msgRevokeFilter;
    }
}
