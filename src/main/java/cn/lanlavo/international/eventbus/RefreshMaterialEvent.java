/*
 * Tells a material list to refresh, either the whole list (REFRESH_TYPE_ALL) or one item
 * (REFRESH_TYPE_SINGLE). For a single item, its like, collect or print count changes by addNum in
 * the direction given by isAdd.
 */
package cn.lanlavo.international.eventbus;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class RefreshMaterialEvent extends BaseEntity{

    public static final int REFRESH_TYPE_ALL = 1; //刷新整个listView
    public static final int REFRESH_TYPE_SINGLE = 2; //只是刷新单个item

    public static final int ADD_TYPE_LIKE = 0; //为喜欢
    public static final int ADD_TYPE_COLLECT = 1; //为收藏
    public static final int ADD_TYPE_PRINT = 2; //为打印

    public int refreshType;
    public int materialPos; //刷新的是哪个item
    public boolean isAdd; //为增加或减少
    public int addType; //改变的类型
    public int addNum=1; //喜欢，收藏或者打印数目的变化，默认为1
    public long itemId; //刷新的是哪个itemId
    public int imgPosition; //刷新的是哪个image

    /**
     * Leaves every other field at its default, including addNum 1, so it suits a whole-list
     * refresh that names no item.
     */
    public RefreshMaterialEvent(int refreshType) {
        this.refreshType = refreshType;
    }

    /**
     * Example: (REFRESH_TYPE_SINGLE, true, ADD_TYPE_LIKE, 1, 3, id, 0) marks the item at row 3 as
     * gaining one like; the addNum passed here replaces the default 1.
     */
    public RefreshMaterialEvent(int refreshType, boolean isAdd, int addType, int addNum, int materialPos, long itemId,int imgPosition) {
        this.refreshType = refreshType;
        this.isAdd = isAdd;
        this.addType = addType;
        this.addNum = addNum;
        this.materialPos = materialPos;
        this.imgPosition = imgPosition;
        this.itemId = itemId;
    }

    @Override
    public String toString() {
        return "RefreshMaterialEvent{" +
                "refreshType=" + refreshType +
                ", materialPos=" + materialPos +
                ", isAdd=" + isAdd +
                ", addType=" + addType +
                ", addNum=" + addNum +
                ", itemId=" + itemId +
                ", imgPosition=" + imgPosition +
                '}';
    }
}
