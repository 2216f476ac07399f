// Stand-in for com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider: a small
// replacement written for this app; only the members the app calls.
package com.alibaba.sdk.android.oss.common.auth;

/**
 * A provider that always gives the same token, made from the given values.
 */
public class OSSStsTokenCredentialProvider implements OSSCredentialProvider {
    private final OSSFederationToken token;

    public OSSStsTokenCredentialProvider(String accessKeyId, String accessKeySecret, String securityToken, String expiration) {
        token = new OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration);
    }

    @Override
    public OSSFederationToken getFederationToken() {
        return token;
    }
}
