package com.zenroro.club.sv.common.url;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;

/**
 * Builds every server address from one API base. The base defaults to this machine; the system
 * property "app.api.base" or {@link #setApiBaseUrl} points it elsewhere (tests and the launcher
 * point it at the backend stand-in they started). Images live under the base's /img/ path.
 */
public class UrlConfig {
    public static final String API_BASE_PROPERTY = "app.api.base";
    private static final String DEFAULT_API_BASE = "http://127.0.0.1:8080";

    private static String apiBaseUrl;

    public static void setApiBaseUrl(String baseUrl) {
        apiBaseUrl = baseUrl;
    }

    public static String getApiBaseUrl() {
        if (apiBaseUrl != null) {
            return apiBaseUrl;
        }
        return System.getProperty(API_BASE_PROPERTY, DEFAULT_API_BASE);
    }

    /** Qiniu's upload host: uploads go to the API base too. */
    public static Zone getUploadZone() {
        ServiceAddress up = new ServiceAddress(getApiBaseUrl());
        return new FixedZone(up, up);
    }

    public static String buildApiUrl(String path) {
        return getApiBaseUrl() + path;
    }

    public static String buildUrl(String path) {
        return buildApiUrl(path);
    }

    public static String getUrl(String path) {
        return buildApiUrl(path);
    }

    /**
     * Room messages are polled from this address followed by "/" and the room id.
     */
    public static String getRoomMsgUrl() {
        return buildApiUrl("/live/room/msg");
    }

    public static String getGiftImageUrl(Object giftId) {
        return buildApiUrl("/img/gift/" + giftId + ".png");
    }

    public static String getGiftUrl(Object giftId) {
        return getGiftImageUrl(giftId);
    }

    public static String getGiftIconUrl(Object giftId) {
        return getGiftImageUrl(giftId);
    }

    public static String getImgiftImageUrl(Object giftId) {
        return getGiftImageUrl(giftId);
    }

    /**
     * Honor badges by kind ("user", "room", or "" for the room tag); a room badge's background
     * is the honor id followed by "_bg".
     */
    public static String getHonorImageUrl(String type, Object honorId) {
        String dir = type == null || type.length() == 0 ? "/img/honor/" : "/img/honor/" + type + "/";
        return buildApiUrl(dir + honorId + ".png");
    }

    public static String getImageUrl(String type, Object honorId) {
        return getHonorImageUrl(type, honorId);
    }

    public static String buildImageUrl(String type, Object honorId) {
        return getHonorImageUrl(type, honorId);
    }
}
