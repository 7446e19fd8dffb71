/*
 * Carries data and imgView strings, a long scheduleId and an int type through plain accessors on
 * UserRequest, with no validation.
 */
package cn.lanlavo.international.modules.factory.m.request;

import cn.lanlavo.international.api.request.UserRequest;

public class UpdateUserScheduleTableRequest extends UserRequest {

    private String data;
    private String imgView;
    /**
     * A long, while AddUserScheduleTableRequest uses an int scheduleTplId instead; it reads 0
     * until set.
     */
    private long scheduleId;
    private int type;

    public String getData() {
        return data;
    }

    public String getImgView() {
        return imgView;
    }

    public long getScheduleId() {
        return scheduleId;
    }

    public int getType() {
        return type;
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

    public void setType(int type) {
        this.type = type;
    }
}
