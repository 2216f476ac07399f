// Stand-in for com.youth.banner.WeakHandler: a small replacement written for this app; only the
// members the app calls.
package com.youth.banner;

import android.os.Handler;

/**
 * Posts runnables to the looper of the thread that made it (a plain wrapper of a Handler).
 */
public class WeakHandler {
    private final Handler handler = new Handler();

    public boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(r, delayMillis);
    }

    /**
     * With a null token, drops every pending runnable.
     */
    public void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
    }
}
