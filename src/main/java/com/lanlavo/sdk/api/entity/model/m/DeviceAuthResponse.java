/*
 * Read-only reply body; code and sign have no setters, so they are null unless filled in from
 * outside this class.
 */
package com.lanlavo.sdk.api.entity.model.m;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

/**
 * The server's authorisation of a printer: code and signature to hand back to the printer.
 */
public class DeviceAuthResponse extends BaseEntity {
    private String code;
    private String sign;

    public String getCode() {
        return code;
    }

    public String getSign() {
        return sign;
    }
}
