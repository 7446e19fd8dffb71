/*
 * Holds a method name and an untyped parameter object for one request. The no-argument constructor
 * leaves method as an empty string and parameter null, while the two-argument constructor stores
 * whatever it is given, including null.
 */
package com.lanlavo.libhttp.request;

/**
 * 网络请求
 */
public final class LanlavoRequest extends BaseRequest {

    private String method = "";

    public Object parameter;

    public LanlavoRequest(String method, Object parameter) {
        this.method = method;
        this.parameter = parameter;
    }

    public final String getMethod() {
        return method;
    }

    public final Object getParameter() {
        return parameter;
    }

    public final void setMethod(String method) {
        this.method = method;
    }

    public final void setParameter(Object parameter) {
        this.parameter = parameter;
    }

    public LanlavoRequest() {
    }
}
