// Stand-in for Tencent COS (com.tencent.cos.xml): CosXmlResult, the answer to a request: the HTTP
// status and the address of the object.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public int httpCode;
    public String httpMessage;
    public String accessUrl;
}
