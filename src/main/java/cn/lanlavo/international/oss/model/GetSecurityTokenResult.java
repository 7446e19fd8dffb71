/*
 * Holds the upload credentials as read-only data: there are only getters, so every value is the
 * one read from the server's answer. Being Serializable, it can be passed whole between screens or
 * components. Callers choose the storage client by getOsType and use the endpoint, bucket and keys
 * that belong to it.
 */
package cn.lanlavo.international.oss.model;

import java.io.Serializable;

/**
 * Temporary upload credentials from the server ("/ucloud/config/sts"): which storage to use
 * (osType 0 is OSS, any other COS), its endpoint and bucket, the key prefix (keyName) and the STS
 * keys with their validity.
 */
public class GetSecurityTokenResult implements Serializable {
    private String accessKey;
    private String bucket;
    private String expiration;
    /**
     * startTime and expiredTime sit next to the text field expiration. Nothing in this class
     * compares them with the clock, so any check for expiry is the caller's.
     */
    private long expiredTime;
    private String keyName;
    private int osType;
    private String secretKey;
    private String securityToken;
    private long startTime;
    private String endpoint;

    public String getAccessKey() {
        return accessKey;
    }

    public String getBucket() {
        return bucket;
    }

    public String getExpiration() {
        return expiration;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public String getKeyName() {
        return keyName;
    }

    public int getOsType() {
        return osType;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getEndpoint() {
        return endpoint;
    }
}
