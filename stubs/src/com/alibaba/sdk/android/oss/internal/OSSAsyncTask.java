// Stand-in for com.alibaba.sdk.android.oss.internal.OSSAsyncTask: a small replacement written for
// this app; only the members the app calls.
package com.alibaba.sdk.android.oss.internal;

import rx.Subscription;

/**
 * A running upload, which may be cancelled.
 */
public class OSSAsyncTask<T> {
    private Subscription subscription;
    private volatile boolean canceled;
    private volatile boolean completed;
    private volatile Runnable onCancel;

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    public void setCompleted() {
        completed = true;
    }

    /**
     * Run when the task is cancelled (OSSClient uses it to drop the connection).
     */
    public void setOnCancel(Runnable onCancel) {
        this.onCancel = onCancel;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * True once the upload has finished, failed or been cancelled.
     */
    public boolean isCompleted() {
        return completed || canceled;
    }

    /**
     * Stops the upload; if it was already sending, it ends in onFailure.
     */
    public void cancel() {
        canceled = true;
        subscription.unsubscribe();
        Runnable r = onCancel;
        if (r != null) {
            r.run();
        }
    }
}
