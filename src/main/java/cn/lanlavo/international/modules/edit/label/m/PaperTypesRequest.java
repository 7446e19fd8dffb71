/*
 * Holds the request body that asks for the paper types available to a device. It carries the
 * device guid and type, a category filter and the user id.
 */
package cn.lanlavo.international.modules.edit.label.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class PaperTypesRequest extends BaseRequestEntity {

    /**
     * These constants give names to the values of the type field. Because int fields start at
     * zero, a request whose setType is never called asks for TYPE_ALL.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_LABEL = 2;

    /**
     * The guid and the type of the device are both Strings here.
     */
    private String deviceGuid;
    private String deviceType;
    // 0-所有 1-普通 2-标签
    private int type;
    /**
     * A long, matching the other requests in this package.
     */
    private long userId;

    public String getDeviceGuid() {
        return deviceGuid;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public int getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }

    public void setDeviceGuid(String deviceGuid) {
        this.deviceGuid = deviceGuid;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
