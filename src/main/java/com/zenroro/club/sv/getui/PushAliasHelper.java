package com.zenroro.club.sv.getui;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zenroro.club.sv.common.session.SessionInfo;

/**
 * Ties the push services to the logged-in user: the alias is the uid (kept in the session's
 * level slot), the same alias LoginManager.logout unbinds.
 */
public class PushAliasHelper {

    public static void bindAlias(Context context) {
        String alias = "" + SessionInfo.getInstance().getLevel();
        PushManager.getInstance().bindAlias(context, alias);
    }

    /** Starts the Getui service and its delivery service, as the start screen does. */
    public static void initPush(Context context) {
        Context app = context.getApplicationContext();
        PushManager.getInstance().initialize(app, GetuiPushService.class);
        PushManager.getInstance().registerPushIntentService(app, GetuiIntentService.class);
    }

    /** Once Xiaomi push has registered: binds the uid as alias while a user is logged in. */
    public static void bindXiaomiAliasIfNeeded(Context context) {
        SessionInfo session = SessionInfo.getInstance();
        if (session.isLoggedIn() && session.getLevel() != 0) {
            MiPushClient.setAlias(context, "" + session.getLevel(), null);
        }
    }
}
