/*
 * Request body for recent tomatoes, carrying only a device GUID and a user id, with no date field
 * unlike the day request.
 */
package cn.lanlavo.international.modules.miaotimer.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class GetRecentTomatoesRequest extends BaseRequestEntity {

    private String deviceGuid;
    private long userId;

    public String getDeviceGuid() {
        return deviceGuid;
    }

    public long getUserId() {
        return userId;
    }


    public void setDeviceGuid(String deviceGuid) {
        this.deviceGuid = deviceGuid;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
