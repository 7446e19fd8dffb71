/*
 * Generic reply wrapper with public fields; T fixes data's type, so one class serves every reply
 * body.
 */
package com.lanlavo.sdk.api.entity.base;

/**
 * Reply of the SDK's server: errNo 0 means success and data holds the body; otherwise errstr
 * tells what went wrong.
 */
public class BaseRespEntity<T> extends BaseEntity {
    public int errNo;
    public String errstr;
    public T data;
}
