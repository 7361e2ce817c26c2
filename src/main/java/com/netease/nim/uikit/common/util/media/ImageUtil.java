package com.netease.nim.uikit.common.util.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.netease.nim.uikit.NimUIKit;

import java.io.IOException;

public class ImageUtil {

    public static Bitmap getBitmapFromDrawableRes(int res) {
        try {
            return BitmapFactory.decodeResource(NimUIKit.getContext().getResources(), res);
        } catch (Exception e) {
            return null;
        }
    }

    /** Turns a photo upright by its EXIF orientation; other bitmaps come back as they are. */
    public static Bitmap rotateBitmapInNeeded(String path, Bitmap srcBitmap) {
        if (srcBitmap == null) {
            return null;
        }
        int degree = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }
        } catch (IOException e) {
            return srcBitmap;
        }
        if (degree == 0) {
            return srcBitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            return Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            return srcBitmap;
        }
    }
}
