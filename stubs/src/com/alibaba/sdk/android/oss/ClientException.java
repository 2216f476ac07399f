// Stand-in for com.alibaba.sdk.android.oss.ClientException: a small replacement written for this
// app; only the members the app calls.
package com.alibaba.sdk.android.oss;

/**
 * An upload that failed on this side: no connection, a read or write error, no credentials.
 */
public class ClientException extends Exception {
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
