/*
 * Write-only request body: code, sign, deviceSN and rcode each stay null until their setter is
 * called, and nothing in this class reads them back.
 */
package com.lanlavo.sdk.api.entity.model.m;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

/**
 * Asks the server to authorise a printer: the code and signature the printer gave, its serial number and the random code.
 */
public class DeviceAuthRequest extends BaseEntity {
    private String code;
    private String sign;
    private String deviceSN;
    private String rcode;

    public void setCode(String code) {
        this.code = code;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setRcode(String rcode) {
        this.rcode = rcode;
    }
}
