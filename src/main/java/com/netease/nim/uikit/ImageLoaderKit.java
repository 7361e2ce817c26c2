package com.netease.nim.uikit;

import android.text.TextUtils;

/** Image helpers of the chat kit. */
public class ImageLoaderKit {
    private static final String[] SCHEMES = {"http://", "https://", "file://", "content://", "assets://", "drawable://"};

    /** True when uri names an image the loaders can fetch: a web, file, content, asset or drawable uri. */
    public static boolean isImageUriValid(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        String lower = uri.toLowerCase(java.util.Locale.US);
        for (String scheme : SCHEMES) {
            if (lower.startsWith(scheme)) {
                return true;
            }
        }
        return false;
    }
}
