// Stand-in for com.alibaba.sdk.android.oss.common.OSSLog: a small replacement written for this
// app; only the members the app calls.
package com.alibaba.sdk.android.oss.common;

import android.util.Log;

/**
 * Logging of the uploads, off until enableLog is called.
 */
public class OSSLog {
    private static volatile boolean enabled;

    public static void enableLog() {
        enabled = true;
    }

    public static void logDebug(String message) {
        if (enabled) {
            Log.d("OSS", message);
        }
    }
}
