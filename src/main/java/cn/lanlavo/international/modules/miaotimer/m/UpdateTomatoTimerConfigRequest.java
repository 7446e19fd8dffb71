/*
 * Request body carrying a tomato timer configuration string for a device and user; its fields
 * match GetTomatoTimerConfigsResult, so a fetched config can be copied across field by field.
 */
package cn.lanlavo.international.modules.miaotimer.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class UpdateTomatoTimerConfigRequest extends BaseRequestEntity {

    /**
     * Opaque string, not parsed or checked here.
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
