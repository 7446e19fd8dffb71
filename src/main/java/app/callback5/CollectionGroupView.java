/*
 * Shows a list of collection groups, marks one as selected by id, and sets a start-to-end range.
 */
package app.callback5;

import cn.lanlavo.international.modules.community.material.m.CollectionGroup;

import java.util.List;

public interface CollectionGroupView {
    void setSelectedGroup(int groupId);

    void showGroups(List<CollectionGroup> items);

    void setGroupRange(int start, int end);
}
