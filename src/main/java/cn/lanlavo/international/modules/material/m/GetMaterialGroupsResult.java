/*
 * Holds one material group: its id, its name and the list of materials in it.
 */
package cn.lanlavo.international.modules.material.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

import java.util.List;

public class GetMaterialGroupsResult extends BaseRequestEntity {
    public int groupId;
    public String groupName;

    public List<MaterialGroupsInfo> materials;
}
