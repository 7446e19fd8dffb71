// Stand-in for Tencent Cloud's client core (com.tencent.qcloud.core): QCloudLifecycleCredentials,
// temporary credentials with the time span they are valid for.
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials {
    String getSecretId();

    String getSecretKey();

    /** The session token sent with requests, or null. */
    String getToken();

    /** True while now (seconds) lies within the credentials' time span. */
    boolean isValid();
}
