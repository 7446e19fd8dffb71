/*
 * Supplies the item-type slot and the shared set of type codes that the community list models
 * report to a multi-type list adapter. The adapter reads getItemType to pick a row layout for each
 * item. Subclasses either keep the stored value or compute their own from their data.
 */
package cn.lanlavo.international.modules.community.material.m;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CommunityBaseModel extends BaseResultEntity implements MultiItemEntity {
    /**
     * Starts at 0, which matches none of the constants below, until setItemType is called.
     */
    private int itemType;

    public static final int ITEM_TYPE_ONE = 1;
    public static final int ITEM_TYPE_TWO = 2;
    public static final int ITEM_TYPE_THREE = 3;
    public static final int ITEM_TYPE_FOUR = 4;
    public static final int ITEM_TYPE_MORE = 5;
    public static final int ITEM_TYPE_RECOMMEND = 6;
    public static final int ITEM_TYPE_SUBSCRIPTION = 7;
    /**
     * The subscription layout codes run from 10 to 14, kept apart from the 1 to 7 range above.
     */
    public static final int ITEM_TYPE_SUBSCRIPTION_NONE = 10;
    public static final int ITEM_TYPE_SUBSCRIPTION_ONE = 11;
    public static final int ITEM_TYPE_SUBSCRIPTION_TWO = 12;
    public static final int ITEM_TYPE_SUBSCRIPTION_THREE = 13;
    public static final int ITEM_TYPE_SUBSCRIPTION_COVER = 14;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
