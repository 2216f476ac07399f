// Stand-in for com.alibaba.sdk.android.oss.ClientConfiguration: a small replacement written for
// this app; only the members the app calls.
package com.alibaba.sdk.android.oss;

/**
 * Settings of an OSSClient: timeouts in milliseconds, number of upload threads, and how many
 * times an upload is tried again after a connection error.
 */
public class ClientConfiguration {
    int connectionTimeout = 15 * 1000;
    int socketTimeout = 15 * 1000;
    int maxConcurrentRequest = 5;
    int maxErrorRetry = 2;

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public void setMaxConcurrentRequest(int maxConcurrentRequest) {
        // Not read here; the SDK caps concurrent requests.
        this.maxConcurrentRequest = maxConcurrentRequest;
    }

    public void setMaxErrorRetry(int maxErrorRetry) {
        this.maxErrorRetry = maxErrorRetry;
    }
}
