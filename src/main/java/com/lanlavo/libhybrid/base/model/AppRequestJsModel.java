/*
 * Generic holder pairing an invoke name with a payload of type T. Both stay null until their
 * setters are called.
 */
package com.lanlavo.libhybrid.base.model;

import java.io.Serializable;

public class AppRequestJsModel<T> implements Serializable {
    private String invoke;
    private T data;

    public T getData() {
        return data;
    }

    public String getInvoke() {
        return invoke;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setInvoke(String invoke) {
        this.invoke = invoke;
    }
}
