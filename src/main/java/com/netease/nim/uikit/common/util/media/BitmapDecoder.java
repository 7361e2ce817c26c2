package com.netease.nim.uikit.common.util.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

/** Decodes image files scaled down to the screen, so big photos do not fill the memory. */
public class BitmapDecoder {
    /** Largest side a GPU texture takes. */
    private static final int TEXTURE_LIMIT = 4096;

    public static Bitmap decodeSampledForDisplay(String path) {
        return decodeSampledForDisplay(path, true);
    }

    /**
     * The sample size is the smallest power of two that fits the image in the screen (and, with
     * withTextureLimit, in a texture). Null when the file is missing or not an image.
     */
    public static Bitmap decodeSampledForDisplay(String path, boolean withTextureLimit) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int maxW = ScreenUtil.screenWidth > 0 ? ScreenUtil.screenWidth : 1080;
        int maxH = ScreenUtil.screenHeight > 0 ? ScreenUtil.screenHeight : 1920;
        int sample = 1;
        while (options.outWidth / sample > maxW * 2 || options.outHeight / sample > maxH * 2
                || (withTextureLimit && (options.outWidth / sample > TEXTURE_LIMIT || options.outHeight / sample > TEXTURE_LIMIT))) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
