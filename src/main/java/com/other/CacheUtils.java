/*
 * Measures and clears the app's cache folders. The internal folder is always included; the
 * external one only while storage is mounted. Both operations walk the tree recursively, through
 * getFolderSize and deleteDir.
 */
package com.other;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 缓存大小与清理
 */
public class CacheUtils {

    /**
     * The size of the internal and external cache folders, formatted.
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        // A missing external folder (null) adds 0 to the total.
        return FileSizeFormatter.format(size);
    }

    public static void clearAllCache(Context context) {
        // deleteDir removes the cache folders themselves as well as their contents; getCacheDir
        // creates the folder again on its next call.
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes the file, or the folder with everything in it. A missing file counts as deleted.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        // listFiles is null for a plain file, so a file skips the loop and is deleted directly.
        // The walk stops at the first child that cannot be deleted and leaves the rest in place.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!deleteDir(child)) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        // listFiles is null for a plain file or an unreadable folder, and then that entry's own
        // length is counted; readable folders add only their children.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }
}
