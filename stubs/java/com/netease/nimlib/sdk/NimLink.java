// Stand-in for the NetEase IM SDK (com.netease.nimlib): the link to NetEase's server, whose part the
// backend stand-in plays at the one API base the app's UrlConfig names. Calls carry the logged-in
// account and its IM token (the token the app's server issued).
//   While an account is logged in, a thread fetches the IM messages the server sent for it
//   (/nim/sync, e.g. the gift message of a gift given through the app's server) and delivers each as
//   NIMClient.deliver does; one the account sent itself lands in its session with the receiver.
//   UserService asks for the names and avatars the server holds for accounts (/nim/uinfos).
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zenroro.club.sv.common.url.UrlConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class NimLink {
    private static final long SYNC_MILLIS = 300;
    private static final int LOGIN_EXPIRED = -16011;

    private static String account;
    private static String token;
    /** Counts logins and logouts: a sync thread ends once its login is over. */
    private static int login;

    private NimLink() {
    }

    /** Internal to the stand-in: the account logged in; its messages are fetched until logout. */
    public static void start(final String account, String token) {
        final int mine;
        synchronized (NimLink.class) {
            NimLink.account = account;
            NimLink.token = token;
            mine = ++login;
        }
        Thread sync = new Thread(new Runnable() {
            @Override
            public void run() {
                while (current(mine)) {
                    JSONObject answer = call("/nim/sync", "");
                    if (answer != null && answer.optInt("result") == LOGIN_EXPIRED) {
                        return; // the server no longer knows this login
                    }
                    JSONArray messages = answer == null ? null : answer.optJSONArray("data");
                    for (int i = 0; messages != null && i < messages.length(); i++) {
                        final JSONObject message = messages.optJSONObject(i);
                        NIMClient.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                if (current(mine)) {
                                    deliver(account, message);
                                }
                            }
                        });
                    }
                    try {
                        Thread.sleep(SYNC_MILLIS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "NimSync");
        sync.setDaemon(true);
        sync.start();
    }

    /** Internal to the stand-in: logged out; the sync thread ends. */
    public static synchronized void stop() {
        account = null;
        token = null;
        login++;
    }

    private static synchronized boolean current(int mine) {
        return login == mine;
    }

    private static void deliver(String self, JSONObject message) {
        String from = message.optString("from"), to = message.optString("to");
        JSONObject attach = message.optJSONObject("attach");
        final String json = attach == null ? "{}" : attach.toString();
        IMMessage im = MessageBuilder.createCustomMessage(from.equals(self) ? to : from, SessionTypeEnum.P2P, new MsgAttachment() {
            @Override
            public String toJson(boolean send) {
                return json;
            }
        });
        im.setContent(message.optString("content", null));
        NIMClient.deliver(from, im);
    }

    /**
     * Internal to the stand-in: GETs the path with the login and the query; the JSON answer, or null
     * when nobody is logged in or the server can't be reached.
     */
    public static JSONObject call(String path, String query) {
        String account, token;
        synchronized (NimLink.class) {
            account = NimLink.account;
            token = NimLink.token;
        }
        if (account == null) {
            return null;
        }
        try {
            URL url = new URL(UrlConfig.getApiBaseUrl() + path + "?uid=" + URLEncoder.encode(account, "UTF-8")
                    + "&token=" + URLEncoder.encode(token, "UTF-8") + (query.isEmpty() ? "" : "&" + query));
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            http.setConnectTimeout(2000);
            http.setReadTimeout(5000);
            InputStream in = http.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                body.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }
}
