/*
 * A read-only result entity with getters and no setters, so both strings keep the values they were
 * filled with. Either string is null when the data lacks it.
 */
package cn.lanlavo.international.modules.device.m.resukt;

import cn.lanlavo.international.modules.base.model.BaseEntity;

/**
 * One print help entry for a device type: an image and its remark.
 */
public class DevicePrintHelpResult extends BaseEntity {

    private String img;
    private String remark;

    public String getImg() {
        return img;
    }

    public String getRemark() {
        return remark;
    }
}
