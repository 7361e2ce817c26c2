package com.zenroro.club.sv.common.net;

import com.loopj.android.http.RequestParams;

/**
 * The name some callers use for {@link ApiClient}; requests go the same way.
 */
public class HttpUtil {
    public static void post(String url, RequestParams params, JsonResponseHandler handler) {
        ApiClient.post(url, params, handler);
    }

    public static void request(String url, RequestParams params, JsonResponseHandler handler) {
        ApiClient.request(url, params, handler);
    }
}
