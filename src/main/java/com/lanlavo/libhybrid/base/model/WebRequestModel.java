/*
 * Holds an invoke name, an untyped data object and a callback id. Because data is a plain Object,
 * its concrete type depends entirely on whatever code filled it.
 */
package com.lanlavo.libhybrid.base.model;

import java.io.Serializable;

public class WebRequestModel implements Serializable {
    private String invoke;
    private Object data;
    private String callbackId;

    public String getCallbackId() {
        return callbackId;
    }

    public Object getData() {
        return data;
    }

    public String getInvoke() {
        return invoke;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setInvoke(String invoke) {
        this.invoke = invoke;
    }
}
