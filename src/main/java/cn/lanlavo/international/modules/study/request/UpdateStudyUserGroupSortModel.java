/*
 * Pairs one group ID with its new sort value, as listed in the sort-update request.
 */
package cn.lanlavo.international.modules.study.request;

import java.io.Serializable;

public class UpdateStudyUserGroupSortModel implements Serializable {

    public int groupId;
    public int sortId;

    public UpdateStudyUserGroupSortModel(int groupId, int sortId) {
        this.groupId = groupId;
        this.sortId = sortId;
    }
}
