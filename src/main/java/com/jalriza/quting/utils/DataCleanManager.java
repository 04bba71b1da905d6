/*
 * Sums and clears the internal and external cache folders; size and delete both walk the tree
 * recursively.
 */
package com.jalriza.quting.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's cache folders (images, shared pictures): their size and clearing them.
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) {
        // getExternalCacheDir can be null without external storage, and size counts that as 0.
        return Util.getFormatSize(size(context.getCacheDir()) + size(context.getExternalCacheDir()));
    }

    public static void clearAllCache(Context context) {
        delete(context.getCacheDir());
        delete(context.getExternalCacheDir());
    }

    private static long size(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += size(child);
        }
        return size;
    }

    /** Deletes what dir holds, keeping dir itself. */
    private static void delete(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            // Contents go first because File.delete fails on a folder that is not empty; a file
            // that cannot be deleted is left as it is.
            if (child.isDirectory()) delete(child);
            child.delete();
        }
    }
}
