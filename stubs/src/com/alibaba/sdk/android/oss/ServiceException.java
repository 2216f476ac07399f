// Stand-in for com.alibaba.sdk.android.oss.ServiceException: a small replacement written for this
// app; only the members the app calls.
package com.alibaba.sdk.android.oss;

/**
 * An upload the server refused: its error code, request id and host id from
 * its JSON body, with the body itself as the raw message.
 */
public class ServiceException extends Exception {
    private final String errorCode;
    private final String requestId;
    private final String hostId;
    private final String rawMessage;

    /**
     * Carries no HTTP status, unlike the SDK's getStatusCode().
     */
    public ServiceException(String message, String errorCode, String requestId, String hostId, String rawMessage) {
        super(message);
        this.errorCode = errorCode;
        this.requestId = requestId;
        this.hostId = hostId;
        this.rawMessage = rawMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getHostId() {
        return hostId;
    }

    public String getRawMessage() {
        return rawMessage;
    }
}
