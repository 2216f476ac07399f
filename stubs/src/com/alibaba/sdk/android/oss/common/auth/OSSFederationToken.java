// Stand-in for com.alibaba.sdk.android.oss.common.auth.OSSFederationToken: a small replacement
// written for this app; only the members the app calls.
package com.alibaba.sdk.android.oss.common.auth;

/**
 * Temporary credentials: access key id and secret, security token, and when they expire (as the
 * server wrote it).
 */
public class OSSFederationToken {
    private final String accessKeyId;
    private final String accessKeySecret;
    private final String securityToken;
    /**
     * Kept as given; the SDK parses expiration into epoch seconds.
     */
    private final String expiration;

    public OSSFederationToken(String accessKeyId, String accessKeySecret, String securityToken, String expiration) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
        this.expiration = expiration;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    /**
     * Names the key id and the expiry; the secret and the token are left out.
     */
    @Override
    public String toString() {
        return "OSSFederationToken [accessKeyId=" + accessKeyId + ", expiration=" + expiration + "]";
    }
}
