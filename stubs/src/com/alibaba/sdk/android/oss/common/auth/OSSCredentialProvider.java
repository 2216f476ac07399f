// Stand-in for com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider: a small replacement
// written for this app; only the members the app calls.
package com.alibaba.sdk.android.oss.common.auth;

/**
 * Gives the temporary credentials an upload is sent with; asked once per upload.
 */
public interface OSSCredentialProvider {
    /**
     * Declares no ClientException, unlike the SDK.
     */
    OSSFederationToken getFederationToken();
}
