/*
 * Generic response envelope pairing an error number and message with a payload of type T, plus an
 * HTTP status code and message. Gson reads errStr from the JSON key "errstr" and the other fields
 * under their own names. The constructor fills only errNo, errStr and data, so httpCode stays 0
 * and httpMsg stays null until their setters are called.
 */
package com.lanlavo.libhttp.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MBResponse<T> implements Serializable {
    /**
     * Zero means success; every error constant below is negative, so none of them can be mistaken
     * for success.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERROR_CONTENT_NULL = -2;
    public static final int CODE_ERROR_NETWORK_INVALID = -3;
    public static final int CODE_TYPE_UNKNOWN = -10000;//未知错误
    public static final int CODE_TYPE_UNDEFINED = -10001;//未定义类型的报错，请在本class中添加对应的解析
    public static final int CODE_JSON_PARSE_ERROR = -10002;//Json解析错误

    private int errNo;
    @SerializedName("errstr")
    private String errStr;
    private T data   ;

    /**
     * Independent of errNo: a response can carry an HTTP code and a separate errNo, and neither
     * setter changes the other.
     */
    private int httpCode;//对应HTTPResponse code
    private String httpMsg;//对应HTTPResponse msg


    public MBResponse(int errNo, String errStr, T data){
        this.errNo = errNo;
        this.errStr = errStr;
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public int getErrNo() {
        return errNo;
    }

    public String getErrStr() {
        return errStr;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getHttpMsg() {
        return httpMsg;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setErrNo(int errNo) {
        this.errNo = errNo;
    }

    public void setErrStr(String errStr) {
        this.errStr = errStr;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public void setHttpMsg(String httpMsg) {
        this.httpMsg = httpMsg;
    }
}
