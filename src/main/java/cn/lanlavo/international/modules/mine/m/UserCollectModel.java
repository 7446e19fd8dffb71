/*
 * Represents one collection group in a result: a numeric group id, a group name and the materials
 * it holds. MineCollectAdapter shows its edit icon only when the id is non-zero.
 */
package cn.lanlavo.international.modules.mine.m;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.material.m.MaterialsBean;

import java.util.List;

public class UserCollectModel extends BaseResultEntity {

    /**
     * A value of 0 hides the edit icon for this group in MineCollectAdapter.
     */
    private long groupId;
    private String groupName;
    /**
     * May be null or empty; the adapter then shows placeholders in all five slots.
     */
    private List<MaterialsBean> materials;

    public long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<MaterialsBean> getMaterials() {
        return materials;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setMaterials(List<MaterialsBean> materials) {
        this.materials = materials;
    }
}
