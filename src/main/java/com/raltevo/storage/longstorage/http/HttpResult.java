package com.raltevo.storage.longstorage.http;

/**
 * Envelope of every server reply: {"code": 200, "msg": "...", "data": ...}. Code 200 is success;
 * any other code is an error described by msg, 401 meaning the token is missing or expired.
 */
public class HttpResult<T> {
    /**
     * Gson leaves this at 0 when the key is absent, and unwrap treats that as an error.
     */
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
