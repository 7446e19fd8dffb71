/*
 * Write-only request body for a firmware update report: six strings, each null until its setter is
 * called, with no getters here.
 */
package com.lanlavo.sdk.api.entity.model.m;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

/**
 * Reports a firmware update of a printer: its id, type, versions, the file's MD5 and the result.
 */
public class UpdateFirmwareRequest extends BaseEntity {
    private String deviceGuid;
    private String deviceType;
    private String deviceVersion;
    private String btVersion;
    /**
     * Kept as given; nothing here computes or compares the checksum.
     */
    private String md5;
    /**
     * A free string, so its wording is set by whoever fills it.
     */
    private String result;

    public void setDeviceGuid(String deviceGuid) {
        this.deviceGuid = deviceGuid;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public void setBtVersion(String btVersion) {
        this.btVersion = btVersion;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
