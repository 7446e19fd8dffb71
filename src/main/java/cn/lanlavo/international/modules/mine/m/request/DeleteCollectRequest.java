/*
 * Write-only request: groupId has a setter but no getter, and stays 0 until it is set.
 */
package cn.lanlavo.international.modules.mine.m.request;

import cn.lanlavo.international.modules.base.model.BaseEntity;

/**
 * Deletes one collection group.
 */
public class DeleteCollectRequest extends BaseEntity {

    private long groupId;

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
}
