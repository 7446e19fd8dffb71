/*
 * Tells a trends list to adjust the row at pos, holding item itemId, after a like, a comment or a
 * comment deletion. refreshType picks which of these happened, using the TYPE_ constants.
 */
package cn.lanlavo.international.eventbus;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class RefreshTrendsListEvent extends BaseEntity{

    public static final int TYPE_LIKE = 0;
    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_DELETE_COMMENT = 2;
    private boolean isAddAction; //true为点赞或评论，false为取消或删除，用于刷新点赞或评论数
    private int refreshType; //用于判断点赞 0，评论1还是删除评论时的操作 2
    private int pos;//所对应的列表position
    /**
     * The id of the item whose row is refreshed, sent alongside pos.
     */
    private long itemId;

    /**
     * The only constructor requires all four fields; the setters allow changing them afterwards.
     */
    public RefreshTrendsListEvent(int refreshType, boolean isAddAction, int pos, long itemId) {
        this.refreshType = refreshType;
        this.isAddAction = isAddAction;
        this.pos = pos;
        this.itemId = itemId;
    }

    public long getItemId() {
        return itemId;
    }

    public int getPos() {
        return pos;
    }

    public int getRefreshType() {
        return refreshType;
    }

    public boolean isAddAction() {
        return isAddAction;
    }

    public void setAddAction(boolean addAction) {
        isAddAction = addAction;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }
}
