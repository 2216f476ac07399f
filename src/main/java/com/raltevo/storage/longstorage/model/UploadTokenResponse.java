package com.raltevo.storage.longstorage.model;

/**
 * Where and with which STS credentials images are uploaded: endpoint is host[:port] without a
 * scheme, dir the key prefix inside the bucket.
 */
public class UploadTokenResponse extends BaseModel {
    /**
     * Used as sent; no separator is added to it here.
     */
    private String dir;
    private String bucket;
    private String endpoint;
    private Credentials credentials;

    public String getDir() {
        return dir;
    }

    public String getBucket() {
        return bucket;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    /**
     * Temporary keys; expiration is an ISO-8601 time.
     */
    public static class Credentials extends BaseModel {
        private String accessKeyId;
        private String accessKeySecret;
        private String securityToken;
        /**
         * The keys stop working after this time, so a later upload needs a new token.
         */
        private String expiration;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }

        public String getExpiration() {
            return expiration;
        }
    }
}
