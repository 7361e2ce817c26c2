package com.zenroro.club.sv.utils;

import android.os.Environment;

import java.io.File;

/**
 * New image files in the shared pictures folder, named by the current time.
 */
public class PhotoFileUtils {

    public static File createImageFile() {
        return newFile("IMG_");
    }

    /** A file for an intermediate result, such as the image editor's output. */
    public static File createTempImageFile() {
        return newFile("TMP_");
    }

    private static File newFile(String prefix) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }
}
