/*
 * PhpRequest carrying a device's name, MAC address, unique ID, type and version, plus a user ID.
 * It holds the same device fields as DeviceLoginRequest, without the app, IP and software fields.
 */
package cn.lanlavo.international.modules.device.m.request;

import cn.lanlavo.international.api.phpservice.PhpRequest;

public class DevLoginRequest extends PhpRequest {

    private String deviceName;  //设备名称
    /**
     * Public with no getter or setter, so callers read and write it directly; it is 0 until
     * assigned.
     */
    public long userId;
    private String deviceMacAddress; //设备的MAC地址
    /**
     * Starts as an empty string rather than null, unlike the other string fields.
     */
    private String deviceGuid="";//设备唯一ID
    private String deviceType;// 设备类型
    private String deviceVersion;// 设备的当前版本号

    public String getDeviceGuid() {
        return deviceGuid;
    }

    public String getDeviceMacAddress() {
        return deviceMacAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceGuid(String deviceGuid) {
        this.deviceGuid = deviceGuid;
    }

    public void setDeviceMacAddress(String deviceMacAddress) {
        this.deviceMacAddress = deviceMacAddress;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }
}
