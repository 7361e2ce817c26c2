package com.zenroro.club.sv.common.url;

/**
 * The name some callers use for {@link UrlConfig}'s API addresses.
 */
public class UrlHelper {
    public static String buildApiUrl(String path) {
        return UrlConfig.buildApiUrl(path);
    }
}
