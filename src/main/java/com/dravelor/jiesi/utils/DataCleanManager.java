package com.dravelor.jiesi.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Size and clearing of the app's internal and external cache folders.
 */
public class DataCleanManager {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * Formatted size of both caches: "0.0B" when empty, bytes below 1 KB ("512.0B"), above that
     * two decimals ("1.25MB").
     */
    public static String getTotalCacheSize(Context context) {
        double size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        if (unit == 0)
            return size + "B";
        return new BigDecimal(size).setScale(2, RoundingMode.HALF_UP).toPlainString() + UNITS[unit];
    }

    /**
     * Deletes everything inside both cache folders; the folders themselves stay.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null)
            return 0;
        File[] children = file.listFiles();
        if (children == null)
            return file.length();
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteContents(child);
                child.delete();
            }
        }
    }
}
