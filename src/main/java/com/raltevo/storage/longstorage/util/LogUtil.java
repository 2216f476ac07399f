/*
 * Static wrappers over android.util.Log that log only when isApkDebugable returns true; because it
 * always returns true, every call logs.
 */
package com.raltevo.storage.longstorage.util;

import android.util.Log;

public class LogUtil {
    public static void d(String tag,String msg){
        if(isApkDebugable()){
            Log.d(tag,msg);
        }
    }
    public static void i(String tag, String msg) {
        if (isApkDebugable()) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isApkDebugable()) {
            Log.e(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (isApkDebugable()) {
            Log.v(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isApkDebugable()) {
            Log.w(tag, msg);
        }
    }
    /**
     * Single switch for all five wrappers; returning false here would silence them all.
     */
    public static boolean isApkDebugable() {
        return true;
    }
}
