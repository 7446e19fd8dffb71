/*
 * Request entity, extending BaseRequestEntity, that describes a device and the app talking to it.
 * The device fields are name, MAC address, unique ID, type and version. The rest are the public
 * IP, the app's numeric version and type, and a software type string. It only stores values and
 * prints them. Every field starts as null or 0 until its setter runs.
 */
package cn.lanlavo.international.modules.device.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class DeviceLoginRequest extends BaseRequestEntity {

    private String deviceName;  //设备名称
    private String deviceMacAddress; //设备的MAC地址
    private String deviceGuid;//设备唯一ID
    private String deviceType;// 设备类型
    private String deviceVersion;// 设备的当前版本号
    private String publicIp;//公网IP地址
    /**
     * Numeric app version, unlike deviceVersion, which is kept as a string.
     */
    private int appVersion;
    private int appType;
    /**
     * Software type kept as a string, separate from the numeric appType.
     */
    private String swType;

    public int getAppType() {
        return appType;
    }

    public int getAppVersion() {
        return appVersion;
    }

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

    public String getPublicIp() {
        return publicIp;
    }

    public String getSwType() {
        return swType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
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

    public void setPublicIp(String publicIp) {
        this.publicIp = publicIp;
    }

    public void setSwType(String swType) {
        this.swType = swType;
    }

    @Override
    public String toString() {
        // Every string field is wrapped in single quotes except deviceVersion, which is printed
        // bare. A null name, for example, prints as deviceName='null', while a null version prints
        // as deviceVersion=null.
        return "DeviceLoginRequest{" +
                "deviceName='" + deviceName + '\'' +
                ", deviceMacAddress='" + deviceMacAddress + '\'' +
                ", deviceGuid='" + deviceGuid + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceVersion=" + deviceVersion +
                ", publicIp='" + publicIp + '\'' +
                ", appVersion=" + appVersion +
                ", appType=" + appType +
                ", swType='" + swType + '\'' +
                '}';
    }
}
