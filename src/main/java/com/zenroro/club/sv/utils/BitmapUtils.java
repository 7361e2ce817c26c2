package com.zenroro.club.sv.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.zenroro.club.sv.common.utils.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    /**
     * The context is the caller's; files go wherever the given path says.
     */
    public BitmapUtils(Context context) {
    }

    /**
     * Writes the bitmap to the path as a JPEG, creating the folder if needed; a failure is logged.
     */
    public void saveBitmap(String path, Bitmap bitmap) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            AppLogger.getInstance().logException(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
