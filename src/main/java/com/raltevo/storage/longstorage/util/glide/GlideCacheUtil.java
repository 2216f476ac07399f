package com.raltevo.storage.longstorage.util.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of Glide's disk cache (the default one under the app's cache dir).
 */
public class GlideCacheUtil {
    private static GlideCacheUtil instance;

    public static GlideCacheUtil getInstance() {
        if (instance == null)
            instance = new GlideCacheUtil();
        return instance;
    }

    /**
     * Glide clears the disk cache only off the main thread, so it runs on a new thread.
     */
    public void clearImageDiskCache(final Context context) {
        // The application context keeps the thread from holding an activity.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // No callback reports completion, so getCacheSize called right after may still
                // show the old size.
                Glide.get(appContext).clearDiskCache();
            }
        }).start();
    }

    /**
     * The disk cache size in brackets for the "清除缓存" label, e.g. "（12.3M）", "（512K）" or
     * "（0M）".
     */
    public String getCacheSize(Context context) {
        // Only Glide's default internal cache directory is measured.
        File cacheDir = new File(context.getCacheDir(), InternalCacheDiskCacheFactory.DEFAULT_DISK_CACHE_DIR);
        return "（" + formatSize(getFolderSize(cacheDir)) + "）";
    }

    private long getFolderSize(File file) {
        // A missing directory is not a file and lists as null, so it counts as 0.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private String formatSize(long size) {
        if (size == 0) {
            // Zero is shown as "0M" rather than "0K".
            return "0M";
        }
        if (size < 1024 * 1024) {
            // For example, 524288 bytes gives 512.0, shown as "512K" once trailing zeros are
            // stripped.
            return oneDecimal(size / 1024.0) + "K";
        }
        // For example, 12897485 bytes / 1048576 is about 12.3, shown as "12.3M".
        return oneDecimal(size / 1024.0 / 1024.0) + "M";
    }

    private String oneDecimal(double value) {
        // Rounds the double's exact binary value. toPlainString keeps 10.0 as "10" instead of
        // "1E+1".
        return new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }
}
