/*
 * Holds the token pair returned for a token request, read only through getters; the fields have no
 * setters, so they are filled when a JSON body is parsed into this type.
 */
package com.raltevo.storage.longstorage.model.response;

import com.raltevo.storage.longstorage.model.BaseModel;

/**
 * Access and refresh token, each with its expiry in epoch seconds.
 */
public class TokenResponse extends BaseModel {
    private String access_token;
    private long expires_time;
    private String refresh_token;
    private long refresh_expires_time;

    public String getAccess_token() {
        return access_token;
    }

    public long getExpires_time() {
        return expires_time;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public long getRefresh_expires_time() {
        return refresh_expires_time;
    }
}
