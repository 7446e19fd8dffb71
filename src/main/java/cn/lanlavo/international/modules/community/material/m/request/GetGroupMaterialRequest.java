/*
 * A request body with setters only. All three ids are longs and stay 0 until they are set.
 */
package cn.lanlavo.international.modules.community.material.m.request;

import cn.lanlavo.international.modules.base.model.BaseEntity;

/**
 * Materials of one group of an author, as seen by userId.
 */
public class GetGroupMaterialRequest extends BaseEntity {

    /**
     * userId is the one viewing, which is kept apart from authorId, the owner of the group.
     */
    private long userId;
    private long authorId;
    private long groupId;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
}
