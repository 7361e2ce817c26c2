package com.zenroro.club.sv.common.config;

import com.zenroro.club.sv.common.url.UrlConfig;

/**
 * The name some callers use for {@link UrlConfig}'s API addresses.
 */
public class ApiConfig {
    public static String getUrl(String path) {
        return UrlConfig.buildApiUrl(path);
    }
}
