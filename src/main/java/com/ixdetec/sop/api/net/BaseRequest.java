package com.ixdetec.sop.api.net;

import android.os.Handler;
import android.os.Looper;

import com.ixdetec.sop.api.models.HttpResponse;
import com.zenroro.club.sv.common.url.UrlConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Base of the emoji service's requests: a GET of the path on the app's API server (UrlConfig),
 * run on its own thread. Any HTTP answer reaches the listener's onSuccess on the main thread; a
 * failed connection reaches onFailure.
 */
public class BaseRequest {

    protected void request(final String path, final ResponseListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = null;
                Throwable error = null;
                try {
                    response = get(UrlConfig.buildApiUrl(path));
                } catch (IOException e) {
                    error = e;
                }
                final HttpResponse result = response;
                final Throwable failure = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onSuccess(result);
                        } else {
                            listener.onFailure(failure);
                        }
                    }
                });
            }
        }).start();
    }

    private static HttpResponse get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] chunk = new byte[8192];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    body.write(chunk, 0, n);
                }
                in.close();
            }
            return new HttpResponse(code, connection.getResponseMessage(), body.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
