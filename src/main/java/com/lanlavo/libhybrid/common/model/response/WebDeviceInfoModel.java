/*
 * Holds device identifiers and descriptions as strings, each null until its setter is called.
 * deviceGuid and its accessors are marked @Deprecated, so using them draws deprecation warnings,
 * but the field is still stored and returned like the others.
 */
package com.lanlavo.libhybrid.common.model.response;

import com.lanlavo.libhybrid.base.model.BaseWebModel;

/**
 * 设备信息
 */
public class WebDeviceInfoModel extends BaseWebModel {
    /**
     * did, deviceSN and deviceGuid are separate fields; nothing in this class derives one from
     * another or keeps them in step.
     */
    private String did;
    private String deviceSN;
    private String system;
    private String deviceType;
    private String model;
    @Deprecated
    private String deviceGuid;

    @Deprecated
    public String getDeviceGuid() {
        return deviceGuid;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDid() {
        return did;
    }

    public String getModel() {
        return model;
    }

    public String getSystem() {
        return system;
    }

    @Deprecated
    public void setDeviceGuid(String deviceGuid) {
        this.deviceGuid = deviceGuid;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSystem(String system) {
        this.system = system;
    }
}
