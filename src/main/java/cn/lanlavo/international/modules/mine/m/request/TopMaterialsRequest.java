/*
 * Request object carrying a user id, a material-id string and a group name. It only stores values
 * through plain accessors and validates none of them.
 */
package cn.lanlavo.international.modules.mine.m.request;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class TopMaterialsRequest extends BaseEntity {

    private long userId;
    private String materialIds;
    /**
     * groupName is a String and stays null until set, while the numeric id defaults to 0.
     */
    private String groupName;

    public String getGroupName() {
        return groupName;
    }

    public String getMaterialIds() {
        return materialIds;
    }

    public long getUserId() {
        return userId;
    }


    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setMaterialIds(String materialIds) {
        this.materialIds = materialIds;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
