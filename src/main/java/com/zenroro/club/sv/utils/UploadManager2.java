package com.zenroro.club.sv.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Uploads one file at a time to the app's server as multipart/form-data: the given params as
 * text fields and the file under the given field name. Runs on its own thread; the callback set
 * last hears the bytes sent so far, then the HTTP status and body (or a failure).
 */
public class UploadManager2 {

    public interface UploadCallback {
        /** The server answered: its HTTP status and body. */
        void onUploadResult(int code, String body);

        /** Bytes of the file sent so far. */
        void onUploadProgress(int sentBytes);

        /** The upload could not be sent or answered; the code is -1. */
        void onUploadFailure(int code);
    }

    private static final int CHUNK = 8192;
    private static final UploadManager2 INSTANCE = new UploadManager2();

    private volatile UploadCallback callback;
    private volatile long elapsedTime;

    private UploadManager2() {
    }

    public static UploadManager2 getInstance() {
        return INSTANCE;
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    public void setUploadCallback(UploadCallback callback) {
        this.callback = callback;
    }

    /** Milliseconds the last finished upload took. */
    public long getElapsedTime() {
        return elapsedTime;
    }

    public long getElapsedMillis() {
        return elapsedTime;
    }

    public void upload(byte[] data, String fileName, String fieldName, String url, Map<String, String> params) {
        start(data, fileName, fieldName, url, params, "image/jpeg");
    }

    public void uploadBytes(byte[] data, String fileName, String fieldName, String url, Map<String, String> params) {
        start(data, fileName, fieldName, url, params, "image/jpeg");
    }

    public void uploadFile(final File file, final String fileName, final String fieldName, final String url,
                           final Map<String, String> params, final String contentType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    send(FileUtils.readBytes(file.getAbsolutePath()), fileName, fieldName, url, params, contentType);
                } catch (IOException e) {
                    fail();
                }
            }
        }).start();
    }

    private void start(final byte[] data, final String fileName, final String fieldName, final String url,
                       final Map<String, String> params, final String contentType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    send(data, fileName, fieldName, url, params, contentType);
                } catch (IOException e) {
                    fail();
                }
            }
        }).start();
    }

    private void send(byte[] data, String fileName, String fieldName, String url, Map<String, String> params,
                      String contentType) throws IOException {
        long startTime = System.currentTimeMillis();
        String boundary = "----upload" + startTime;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            connection.setChunkedStreamingMode(CHUNK);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
                }
            }
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fieldName
                    + "\"; filename=\"" + fileName + "\"\r\nContent-Type: " + contentType + "\r\n\r\n").getBytes("UTF-8"));
            for (int sent = 0; sent < data.length; ) {
                int n = Math.min(CHUNK, data.length - sent);
                out.write(data, sent, n);
                sent += n;
                UploadCallback cb = callback;
                if (cb != null) {
                    cb.onUploadProgress(sent);
                }
            }
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();

            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String body = "";
            if (in != null) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[CHUNK];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                in.close();
                body = buffer.toString("UTF-8");
            }
            elapsedTime = System.currentTimeMillis() - startTime;
            UploadCallback cb = callback;
            if (cb != null) {
                cb.onUploadResult(code, body);
            }
        } finally {
            connection.disconnect();
        }
    }

    private void fail() {
        UploadCallback cb = callback;
        if (cb != null) {
            cb.onUploadFailure(-1);
        }
    }
}
