// Stand-in for com.alibaba.sdk.android.oss.model.ObjectMetadata: a small replacement written for
// this app; only the members the app calls.
package com.alibaba.sdk.android.oss.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The user metadata sent with an object, one x-oss-meta-* header per entry.
 */
public class ObjectMetadata {
    private final Map<String, String> userMetadata = new LinkedHashMap<>();

    public void addUserMetadata(String key, String value) {
        userMetadata.put(key, value);
    }

    public Map<String, String> getUserMetadata() {
        return userMetadata;
    }
}
