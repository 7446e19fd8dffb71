/*
 * Response entity returning a tomato timer configuration for a device and user, extending
 * BaseEntity2; its fields match UpdateTomatoTimerConfigRequest.
 */
package cn.lanlavo.international.modules.miaotimer.m;

import cn.lanlavo.international.modules.base.model.BaseEntity2;

public class GetTomatoTimerConfigsResult extends BaseEntity2{

    /**
     * Held as a plain string; this class neither parses nor validates its contents.
     */
    private String configData;
    private String deviceGuid;
    private long userId;

    public String getConfigData() {
        return configData;
    }

    public String getDeviceGuid() {
        return deviceGuid;
    }

    public long getUserId() {
        return userId;
    }

    public void setConfigData(String configData) {
        this.configData = configData;
    }

    public void setDeviceGuid(String deviceGuid) {
        this.deviceGuid = deviceGuid;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
