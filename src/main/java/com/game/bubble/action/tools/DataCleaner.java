/*
 * Measures the app's cache folder recursively and, once the total passes the limit, deletes
 * everything inside it while keeping the folder itself. checkCacheSize drives the work through two
 * recursive helpers, sizeOf and delete. It reads the folder from the running activity, so that
 * activity has to be set first.
 */
package com.game.bubble.action.tools;

import com.game.bubble.action.main.BubbleShooterOriginal;
import com.ilyon.global_module.Logger;

import java.io.File;

/**
 * Keeps the app's cache folder under a size limit.
 */
public class DataCleaner {

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes; a cache of exactly this size is kept, because only a
     * larger one is cleared.
     */
    public static final long CACHE_SIZE_LIMIT = 50L * 1024 * 1024;
    private static DataCleaner _instance;

    public static synchronized DataCleaner getInstance() {
        if (_instance == null) {
            _instance = new DataCleaner();
        }
        return _instance;
    }

    /**
     * Empties the cache folder once its content is larger than CACHE_SIZE_LIMIT.
     */
    public void checkCacheSize() {
        File cacheDir = BubbleShooterOriginal._activity.getCacheDir();
        long size = sizeOf(cacheDir);
        Logger.logmsg("DataCleaner", "cache size is [%d]", size);
        if (size > CACHE_SIZE_LIMIT) {
            File[] children = cacheDir.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
    }

    private static long sizeOf(File file) {
        // Plain files report their length, and a path that no longer exists reports 0.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void delete(File file) {
        // listFiles is null for a plain file, so files skip the loop and are deleted directly;
        // directories are emptied first because File.delete fails on a non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
