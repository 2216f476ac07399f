// Stand-in for com.alibaba.sdk.android.oss.OSS: a small replacement written for this app; only the
// members the app calls.
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * An object store client.
 */
public interface OSS {
    /**
     * Uploads the request's file in the background; the callback hears the outcome on a worker
     * thread.
     */
    OSSAsyncTask<PutObjectResult> asyncPutObject(PutObjectRequest request,
            OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback);
}
