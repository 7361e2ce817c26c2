package com.netease.nim.uikit.common.util.file;

import java.text.DecimalFormat;

public class FileUtil {

    /** 512 gives "512B", 1536 gives "1.50KB", 3 MB gives "3.00MB". */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024d) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024d * 1024)) + "MB";
        }
        return df.format(size / (1024d * 1024 * 1024)) + "GB";
    }
}
