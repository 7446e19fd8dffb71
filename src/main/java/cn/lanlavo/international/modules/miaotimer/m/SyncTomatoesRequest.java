/*
 * Request body that sends a list of Tomatoes for one device and user; the list element type is the
 * same one GetDayTomatoesResult returns.
 */
package cn.lanlavo.international.modules.miaotimer.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

import com.lanlavo.sdk.printer.model.timer.tomato.Tomatoes;

import java.util.List;

public class SyncTomatoesRequest extends BaseRequestEntity {

    private String deviceGuid;
    /**
     * Stored by reference, so later changes to the caller's list show up in this request.
     */
    private List<Tomatoes> tomatoes;
    private long userId;

    public String getDeviceGuid() {
        return deviceGuid;
    }

    public List<Tomatoes> getTomatoes() {
        return tomatoes;
    }

    public long getUserId() {
        return userId;
    }

    public void setDeviceGuid(String deviceGuid) {
        this.deviceGuid = deviceGuid;
    }

    public void setTomatoes(List<Tomatoes> tomatoes) {
        this.tomatoes = tomatoes;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
