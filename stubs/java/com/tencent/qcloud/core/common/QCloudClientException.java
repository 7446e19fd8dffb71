// Stand-in for Tencent Cloud's client core (com.tencent.qcloud.core): QCloudClientException, a
// failure on the client side (credentials, network, local file).
package com.tencent.qcloud.core.common;

public class QCloudClientException extends Exception {
    public QCloudClientException(String message) {
        super(message);
    }

    public QCloudClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
