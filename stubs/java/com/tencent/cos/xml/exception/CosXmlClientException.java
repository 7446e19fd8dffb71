// Stand-in for Tencent COS (com.tencent.cos.xml): CosXmlClientException, a request that failed on
// the client side (local file, credentials, network).
package com.tencent.cos.xml.exception;

import com.tencent.qcloud.core.common.QCloudClientException;

public class CosXmlClientException extends QCloudClientException {
    public CosXmlClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
