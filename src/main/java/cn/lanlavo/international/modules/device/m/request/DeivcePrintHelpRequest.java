/*
 * Request extending PhpRequest that carries a device type string and an int help type code. Both
 * are unset (null and 0) until their setters run.
 */
package cn.lanlavo.international.modules.device.m.request;

import cn.lanlavo.international.api.phpservice.PhpRequest;

public class DeivcePrintHelpRequest extends PhpRequest {

    /**
     * 设备类型
     */
    private String deviceType;
    /**
     * 帮助类型
     */
    private int helpType;

    public String getDeviceType() {
        return deviceType;
    }

    public int getHelpType() {
        return helpType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setHelpType(int helpType) {
        this.helpType = helpType;
    }

}
