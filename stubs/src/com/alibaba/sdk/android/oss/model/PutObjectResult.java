// Stand-in for com.alibaba.sdk.android.oss.model.PutObjectResult: a small replacement written for
// this app; only the members the app calls.
package com.alibaba.sdk.android.oss.model;

import java.util.Map;

/**
 * A finished upload: the response headers, first value per name; names match in any case.
 */
public class PutObjectResult {
    private final Map<String, String> responseHeader;

    public PutObjectResult(Map<String, String> responseHeader) {
        this.responseHeader = responseHeader;
    }

    public Map<String, String> getResponseHeader() {
        return responseHeader;
    }
}
