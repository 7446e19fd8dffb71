/*
 * Reply envelope carrying a status, message, payload, callback id and method name. The constructor
 * marks each new instance as a success with message "ok", so a caller only needs to call
 * setStatusFailed for errors. There is no general status setter, which keeps status to "success"
 * or "failed". The data, callbackId and method fields remain null until they are set.
 */
package com.lanlavo.libhybrid.base.model;

import java.io.Serializable;

public class NativeResponseModel<T> implements Serializable {
    private String status;
    private String message;
    private T data;
    private String callbackId;
    private String method;

    public NativeResponseModel(){
        setStatusSuccess();
        message = "ok";
    }

    public String getCallbackId() {
        return callbackId;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getMethod() {
        return method;
    }

    public String getStatus() {
        return status;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * Only the message is left alone here, so after a failure a caller should also replace the
     * default "ok" message.
     */
    public void setStatusFailed(){ status = "failed";}

    public void setStatusSuccess(){ status = "success";}
}
