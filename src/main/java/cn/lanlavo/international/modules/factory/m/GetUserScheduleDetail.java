/*
 * Holds a schedule record's fields: long scheduleId and userId, an int scheduleTplId, a long
 * timeStamp, an image string and a data string, each set and read unchanged through plain
 * accessors on BaseEntity.
 */
package cn.lanlavo.international.modules.factory.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class GetUserScheduleDetail extends BaseEntity {

    private String data;
    private String imgView;
    private long scheduleId;
    /**
     * An int while scheduleId and userId are long, so any value assigned here must fit the int
     * range.
     */
    private int scheduleTplId;
    private long timeStamp;
    private long userId;

    public String getData() {
        return data;
    }

    public String getImgView() {
        return imgView;
    }

    public long getScheduleId() {
        return scheduleId;
    }

    public int getScheduleTplId() {
        return scheduleTplId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public long getUserId() {
        return userId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setImgView(String imgView) {
        this.imgView = imgView;
    }

    public void setScheduleId(long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setScheduleTplId(int scheduleTplId) {
        this.scheduleTplId = scheduleTplId;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
