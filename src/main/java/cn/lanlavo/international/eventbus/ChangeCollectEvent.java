/*
 * Reports a collect or uncollect change. The type field tells where it came from, such as
 * TYPE_FROM_DETAIL_ACTIVITY or TYPE_FROM_WEB. isCollect holds the new state and position holds the
 * item's place in the favorites list.
 */
package cn.lanlavo.international.eventbus;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class ChangeCollectEvent extends BaseEntity {

    public static final int TYPE_FROM_DETAIL_ACTIVITY = 98;
    public static final int TYPE_FROM_WEB = 99;
    public int type;
    private int position;  //如果是收藏夹 的位置

    public ChangeCollectEvent() {
    }

    public int getPosition() {
        return position;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private boolean isCollect;

    /**
     * Leaves isCollect false and position 0; only the three-argument constructor or the setters
     * supply them.
     */
    public ChangeCollectEvent(int type) {
        this.type = type;
    }

    public ChangeCollectEvent(int type, boolean isCollect, int position) {
        this.type = type;
        this.isCollect = isCollect;
        this.position = position;
    }
}
