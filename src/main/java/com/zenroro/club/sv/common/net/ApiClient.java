package com.zenroro.club.sv.common.net;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import cz.msebera.android.httpclient.HttpEntity;

/**
 * Sends the app's requests to the server: the params go form-encoded (POST body or GET query)
 * on a background thread, and the handler hears the answer on the main thread.
 */
public class ApiClient {
    private static final int TIMEOUT_MS = 15000;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ApiClient");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void post(String url, RequestParams params, JsonResponseHandler handler) {
        send("POST", url, params, handler);
    }

    public static void get(String url, RequestParams params, JsonResponseHandler handler) {
        send("GET", url, params, handler);
    }

    public static void request(String url, RequestParams params, JsonResponseHandler handler) {
        send("POST", url, params, handler);
    }

    /**
     * Shows the dialog while the request runs; the handler dismisses it.
     */
    public static void postWithDialog(Dialog dialog, String url, RequestParams params, JsonResponseHandler handler) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        send("POST", url, params, handler);
    }

    public static void requestWithLoading(Dialog dialog, String url, RequestParams params, JsonResponseHandler handler) {
        postWithDialog(dialog, url, params, handler);
    }

    private static void send(final String method, final String url, final RequestParams params, final JsonResponseHandler handler) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object outcome;
                try {
                    outcome = exchange(method, url, params, handler);
                } catch (Throwable e) {
                    outcome = e;
                }
                deliver(handler, outcome);
            }
        });
    }

    private static HttpBaseResponse exchange(String method, String url, RequestParams params, JsonResponseHandler handler) throws IOException {
        ByteArrayOutputStream form = new ByteArrayOutputStream();
        String contentType = null;
        if (params != null) {
            HttpEntity entity = params.getEntity(null);
            entity.writeTo(form);
            if (entity.getContentType() != null) {
                contentType = entity.getContentType().getValue();
            }
        }
        boolean get = "GET".equals(method);
        String target = url;
        if (get && form.size() > 0) {
            target = url + (url.contains("?") ? "&" : "?") + form.toString("UTF-8");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(method);
            if (!get) {
                connection.setDoOutput(true);
                if (contentType != null) {
                    connection.setRequestProperty("Content-Type", contentType);
                }
                OutputStream out = connection.getOutputStream();
                form.writeTo(out);
                out.close();
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String body = in == null ? "" : readAll(in);
            return handler.parse(status, body);
        } finally {
            connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static void deliver(final JsonResponseHandler handler, final Object outcome) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (outcome instanceof HttpBaseResponse) {
                    handler.onSuccess((HttpBaseResponse) outcome);
                } else {
                    handler.onFailure((Throwable) outcome);
                }
            }
        });
    }
}
