/*
 * Request model with one mutable deviceType string, which stays null until setDeviceType is
 * called.
 */
package cn.lanlavo.international.lib.http.module.labeleditor.request;

import cn.lanlavo.international.lib.http.base.BaseRequestModel;

/**
 * Request body for the label papers a device type can print on.
 */
public class GetLabelPapersRequest extends BaseRequestModel {

    private String deviceType;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
