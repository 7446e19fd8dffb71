// Stand-in for Tencent Cloud's client core (com.tencent.qcloud.core): SessionQCloudCredentials,
// temporary (STS) credentials: id, key, session token, start and expiry times in seconds.
package com.tencent.qcloud.core.auth;

public class SessionQCloudCredentials implements QCloudLifecycleCredentials {

    private final String secretId;
    private final String secretKey;
    private final String token;
    private final long startTime;
    private final long expiredTime;

    public SessionQCloudCredentials(String secretId, String secretKey, String token, long startTime, long expiredTime) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.token = token;
        this.startTime = startTime;
        this.expiredTime = expiredTime;
    }

    @Override
    public String getSecretId() {
        return secretId;
    }

    @Override
    public String getSecretKey() {
        return secretKey;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public boolean isValid() {
        long now = System.currentTimeMillis() / 1000;
        return now >= startTime && now < expiredTime;
    }
}
