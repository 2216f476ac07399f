package com.raltevo.storage.longstorage.http;

/**
 * An error reply of the server (HttpResult code other than 200); the message is the server's msg.
 * A RuntimeException, so MySubscriber does not take it for a parse or network error.
 */
public class ApiException extends RuntimeException {
    private int code;

    public ApiException(int code, String message) {
        super(message);
        // The server's code, for example 401 when the token is missing or expired.
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
