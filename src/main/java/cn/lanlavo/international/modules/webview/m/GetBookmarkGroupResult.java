/*
 * Holds one bookmark group as read-only data, its id and its name. The id is a long, so it keeps
 * the full 64-bit range.
 */
package cn.lanlavo.international.modules.webview.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

/**
 * One of the user's web bookmark groups, as offered when collecting a page.
 */
public class GetBookmarkGroupResult extends BaseEntity {
    private long groupId;
    private String groupName;

    public long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
