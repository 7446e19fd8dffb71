/*
 * Holds short-lived object-storage credentials returned by the server: provider type, key name,
 * access and secret keys, a security token, its expiry and the bucket. It is a plain bean with
 * getters and setters and does no checking.
 */
package cn.lanlavo.international.studyoss.response;

import com.lanlavo.sdk.api.entity.base.BaseRespEntity;

public class OssAuthResponse extends BaseRespEntity {
     /**
      * The provider codes that osType is compared against. They are not final, so code anywhere
      * could reassign them.
      */
     public static int OS_TYPE_TECENT =1;
     public static int OS_TYPE_ALI=0;

    /**
     * Defaults to 0, which matches OS_TYPE_ALI whenever the server leaves the field out.
     */
    private int osType;
    private String keyName;
    private String accessKey;
    private String secretKey;
    private String securityToken;
    /**
     * Kept exactly as the string received; nothing here parses it or checks it against the current
     * time.
     */
    private String expiration;
    private String bucket;


    public String getAccessKey() {
        return accessKey;
    }

    public String getBucket() {
        return bucket;
    }

    public String getExpiration() {
        return expiration;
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

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }
}
