// Stand-in for com.alibaba.sdk.android.oss.callback.OSSCompletedCallback: a small replacement
// written for this app; only the members the app calls.
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

/**
 * Hears the end of a request: onSuccess, or onFailure with exactly one of the two exceptions set.
 */
public interface OSSCompletedCallback<T1, T2> {
    void onSuccess(T1 request, T2 result);

    void onFailure(T1 request, ClientException clientException, ServiceException serviceException);
}
