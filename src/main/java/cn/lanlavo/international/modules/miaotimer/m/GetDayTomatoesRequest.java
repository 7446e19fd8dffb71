/*
 * Request body for fetching one day's tomatoes, carrying a device GUID, the chosen day and a user
 * id.
 */
package cn.lanlavo.international.modules.miaotimer.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class GetDayTomatoesRequest extends BaseRequestEntity{

    private String deviceGuid;
    /**
     * Kept as a plain string; this class does no date parsing or format check, so the caller
     * supplies it already formatted.
     */
    private String selectDay;
    private long userId;

    public String getDeviceGuid() {
        return deviceGuid;
    }

    public String getSelectDay() {
        return selectDay;
    }

    public long getUserId() {
        return userId;
    }

    public void setDeviceGuid(String deviceGuid) {
        this.deviceGuid = deviceGuid;
    }

    public void setSelectDay(String selectDay) {
        this.selectDay = selectDay;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
