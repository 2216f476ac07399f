// Stand-in for com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider: a small
// replacement written for this app; only the members the app calls.
package com.alibaba.sdk.android.oss.common.auth;

/**
 * A provider whose subclass fetches or builds the token each time it is asked.
 */
public abstract class OSSFederationCredentialProvider implements OSSCredentialProvider {
    /**
     * No token caching, unlike the SDK's getValidFederationToken.
     */
    @Override
    public abstract OSSFederationToken getFederationToken();
}
