package com.netease.nim.uikit.common.util.file;

import android.text.TextUtils;

import java.io.File;

/** Local files of message attachments. */
public class AttachmentStore {

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Deletes the file at path; false when there is none or it cannot be removed. */
    public static boolean delete(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File f = new File(path);
        return f.exists() && f.delete();
    }
}
