/*
 * Base type for relation list items; getItemType here always returns 0, matching TYPE_USER.
 */
package cn.lanlavo.international.modules.community.relationmanager.m;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class RelationBaseModel implements MultiItemEntity, Serializable {
    public static final int TYPE_USER = 0;

    @Override
    public int getItemType() {
        return 0;
    }
}
