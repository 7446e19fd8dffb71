/*
 * Request entity that records a device update: the user ID, the device's unique ID, the version
 * strings before and after, an app version number and a system type code. Field and accessor names
 * all use the spelling Vession, so callers must match that spelling exactly.
 */
package cn.lanlavo.international.modules.device.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class DeviceUpdateRecordRequest extends BaseRequestEntity {

    /**
     * Kept as a long; it is 0 until setUserId is called.
     */
    private long userId;
    private String deviceGuid;
    private String beforeVession;
    private String afterVession;
    private int appVession;
    private int sysType;


    public String getAfterVession() {
        return afterVession;
    }

    public int getAppVession() {
        return appVession;
    }

    public String getBeforeVession() {
        return beforeVession;
    }

    public String getDeviceGuid() {
        return deviceGuid;
    }

    public int getSysType() {
        return sysType;
    }

    public long getUserId() {
        return userId;
    }

    public void setAfterVession(String afterVession) {
        this.afterVession = afterVession;
    }

    public void setAppVession(int appVession) {
        this.appVession = appVession;
    }

    public void setBeforeVession(String beforeVession) {
        this.beforeVession = beforeVession;
    }

    public void setDeviceGuid(String deviceGuid) {
        this.deviceGuid = deviceGuid;
    }

    public void setSysType(int sysType) {
        this.sysType = sysType;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Only deviceGuid is quoted; the two version strings are printed bare, so a null version
        // appears as null without quotes.
        return "DeviceUpdateRecordRequest{" +
                "userId=" + userId +
                ", deviceGuid='" + deviceGuid + '\'' +
                ", beforeVession=" + beforeVession +
                ", afterVession=" + afterVession +
                ", appVession=" + appVession +
                ", sysType=" + sysType +
                '}';
    }
}
