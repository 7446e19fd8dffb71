/*
 * Holds scheduleIds as one String on UserRequest; this class does no parsing or checking of its
 * contents.
 */
package cn.lanlavo.international.modules.factory.m.request;

import cn.lanlavo.international.api.request.UserRequest;

public class DeleteUserSchedulesRequest extends UserRequest {
    private String scheduleIds;

    public String getScheduleIds() {
        return scheduleIds;
    }

    public void setScheduleIds(String scheduleIds) {
        this.scheduleIds = scheduleIds;
    }
}
