// Stand-in for com.alibaba.sdk.android.oss.callback.OSSProgressCallback: a small replacement
// written for this app; only the members the app calls.
package com.alibaba.sdk.android.oss.callback;

/**
 * Hears how many bytes of the file have been sent so far.
 */
public interface OSSProgressCallback<T> {
    void onProgress(T request, long currentSize, long totalSize);
}
