package com.raltevo.storage.longstorage.base;

import android.app.Application;

/**
 * Application of the app; getApplication gives the running instance to code that has no Context
 * at hand (toasts, preferences, upload client).
 */
public class MyApplication extends Application {
    private static MyApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set once here; getApplication() returns null before this has run.
        application = this;
    }

    public static MyApplication getApplication() {
        return application;
    }
}
