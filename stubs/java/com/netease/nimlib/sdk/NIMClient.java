// Stand-in for the NetEase IM SDK (com.netease.nimlib): a small in-memory IM client.
//
// getService(Class) hands out one instance of each service (AuthService, MsgService,
// MsgServiceObserve, UserService, ChatRoomService, ChatRoomServiceObserver...). State lives in
// memory for the life of the process: init, called once as the process starts, begins with none;
// results and events reach callers on the main looper.
//
// Delivery from other users: NetEase's servers can't be had, so whatever another user sends enters
// through deliver(fromAccount, ...):
//   deliver(String fromAccount, IMMessage message)   a P2P message (built with MessageBuilder, its
//       session id is taken to be the sender) or a chat room message (ChatRoomMessageBuilder, its
//       session id is the room): stored, counted unread, recent contacts and observers told.
//   deliver(String fromAccount, CustomNotification notification)   a custom notification: custom
//       notification observers told, and the broadcast "<package>.ACTION.RECEIVE_CUSTOM_NOTIFICATION"
//       (extra "com.netease.nim.EXTRA.BROADCAST_MSG") sent once init has been called.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public final class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();
    private static Handler handler;
    private static Context context;

    private NIMClient() {
    }

    /**
     * Keeps the application context (used to broadcast custom notifications). With a saved login
     * the client logs in again by itself, as AuthService.login does; options may be null.
     */
    public static void init(Context appContext, LoginInfo loginInfo, SDKOptions options) {
        synchronized (NIMClient.class) {
            services.clear();
        }
        NimLink.stop();
        context = appContext.getApplicationContext();
        if (loginInfo != null) {
            getService(AuthService.class).login(loginInfo);
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                Constructor<T> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                service = constructor.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no such service: " + clazz.getName(), e);
            }
            services.put(clazz, service);
        }
        return (T) service;
    }

    public static void deliver(String fromAccount, IMMessage message) {
        message.setFromAccount(fromAccount);
        if (message instanceof ChatRoomMessage) {
            getService(ChatRoomService.class).receive((ChatRoomMessage) message);
        } else {
            getService(MsgService.class).receive(message);
        }
    }

    public static void deliver(String fromAccount, CustomNotification notification) {
        notification.setFromAccount(fromAccount);
        if (notification.getSessionId() == null) {
            // as with messages: a P2P notification reaches the receiver in the session named after its sender
            notification.setSessionId(fromAccount);
        }
        getService(MsgService.class).receive(notification);
        if (context != null) {
            Intent intent = new Intent(context.getPackageName() + ".ACTION.RECEIVE_CUSTOM_NOTIFICATION");
            intent.setPackage(context.getPackageName());
            intent.putExtra("com.netease.nim.EXTRA.BROADCAST_MSG", notification);
            context.sendBroadcast(intent);
        }
    }

    /** Internal to the stand-in: runs the task on the main looper, after the current work. */
    public static void runOnMain(Runnable task) {
        synchronized (NIMClient.class) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
        }
        handler.post(task);
    }
}
