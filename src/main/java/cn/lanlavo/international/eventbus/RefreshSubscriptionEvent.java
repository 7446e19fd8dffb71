/*
 * Tells the subscription list to update one post, which is located by itemId and subscriptionPos.
 * refreshType chooses what changes: the comment count, a like, a print, a like update or the
 * subscribe state. addNum gives the amount.
 */
package cn.lanlavo.international.eventbus;

import cn.lanlavo.international.modules.base.model.BaseEntity;

/**
 * 订阅的评论数更新
 * 订阅的在某些界面下钉贴
 */
public class RefreshSubscriptionEvent extends BaseEntity {
    /**
     * Values for refreshType; ADD_TYPE_LIKE and ADD_TYPE_PRINT use the same numbers, 0 and 2, as
     * in RefreshMaterialEvent.
     */
    public static final int TYPE_COMMENT = 1;
    public static final int ADD_TYPE_LIKE = 0;
    public static final int ADD_TYPE_PRINT = 2;
    public static final int UPDATE_TYPE_LIKE = 3;
    public static final int UPDATE_SUBSCRIBE_STATE = 4;

    public boolean yesOrNot; //为yesOrNot true则执行刷新操作，false则不更新
    public int refreshType; //为refreshType==TYPE_COMMENT的时候刷其中某项Model的评论数
    public int addNum = 1; //喜欢，收藏或者打印数目的变化，默认为1

    /**
     * 要刷新订阅列表的哪条贴
     */
    public long itemId;

    public int subscriptionPos;

    /**
     * Leaves addNum at its default of 1.
     */
    public RefreshSubscriptionEvent(long itemId, boolean yesOrNot, int refreshType, int subscriptionPos) {
        this.itemId = itemId;
        this.yesOrNot = yesOrNot;
        this.refreshType = refreshType;
        this.subscriptionPos = subscriptionPos;
    }

    /**
     * Takes addNum explicitly; itemId comes last here but first in the other constructor.
     */
    public RefreshSubscriptionEvent(boolean yesOrNot, int refreshType, int addNum, int subscriptionPos, long itemId) {
        this.yesOrNot = yesOrNot;
        this.refreshType = refreshType;
        this.addNum = addNum;
        this.subscriptionPos = subscriptionPos;
        this.itemId = itemId;
    }

    @Override
    public String toString() {
        return "RefreshSubscriptionEvent{" +
                "subscriptionPos=" + subscriptionPos +
                ", yesOrNot=" + yesOrNot +
                ", refreshType=" + refreshType +
                ", addNum=" + addNum +
                ", itemId=" + itemId +
                '}';
    }

}
