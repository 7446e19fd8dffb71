/*
 * The three fields are set independently and default to 0, null and false. A request that only
 * renames still carries isTop, which is false unless setIsTop is called.
 */
package cn.lanlavo.international.modules.mine.m.request;

import cn.lanlavo.international.modules.base.model.BaseEntity;

/**
 * Renames a collection group and sets whether it is pinned to the top.
 */
public class UpdateCollectRequest extends BaseEntity {

    private long groupId;
    private String groupName;
    private boolean isTop;

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }
}
