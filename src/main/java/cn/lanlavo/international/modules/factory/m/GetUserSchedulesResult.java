/*
 * Holds an image string, a long scheduleId and a long timeStamp on UserRequest; unlike
 * GetUserScheduleDetail it carries no data string or template id.
 */
package cn.lanlavo.international.modules.factory.m;

import cn.lanlavo.international.api.request.UserRequest;

public class GetUserSchedulesResult extends UserRequest {

    private String imgView;
    private long scheduleId;
    /**
     * A raw long; no unit or epoch is fixed in this class.
     */
    private long timeStamp;

    public String getImgView() {
        return imgView;
    }

    public long getScheduleId() {
        return scheduleId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setImgView(String imgView) {
        this.imgView = imgView;
    }

    public void setScheduleId(long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
