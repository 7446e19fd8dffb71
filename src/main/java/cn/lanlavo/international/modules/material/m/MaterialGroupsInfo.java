/*
 * One material entry within a group: its image sources, its title and whether the user has
 * collected it.
 */
package cn.lanlavo.international.modules.material.m;

import android.text.TextUtils;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class MaterialGroupsInfo extends BaseEntity {
    public int materialId;
    public String src;
    public String smallImg;
    public boolean isCollection;
    public String title;

    /**
     * Returns smallImg when it is non-empty, and otherwise falls back to src, so null and empty
     * thumbnails are treated the same way.
     */
    public String getSmallImg() {
        if (!TextUtils.isEmpty(smallImg)) {
            return smallImg;
        }
        return src;
    }

    @Override
    public String toString() {
        // isCollection is left out of this output.
        return "MaterialGroupsInfo{" +
                "materialId=" + materialId +
                ", src='" + src + '\'' +
                ", smallImg='" + smallImg + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
