/*
 * Paged subscription query. The defaults ask for all items of TYPE_SUBSCRIPTION with isRecommend
 * 0, an empty keyword and groupSize 0. pageSize, pageIndex and userId start at 0 until the caller
 * sets them.
 */
package cn.lanlavo.international.modules.subscription.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class GetSubscriptionsRequest extends BaseRequestEntity {

    public static final int TYPE_SUBSCRIPTION = 1;
    public static final int TYPE_MATERIAL     = 2;


    public static final int IS_ALL_MY_SUBSCRIPTIONS = 0; // 'isAll': 0表示获取我订阅的    1表示获取所有的
    /**
     * The value 1 for isAll, and the default; the comment above gives 1 as fetching everything.
     */
    public static final int IS_ALL_YES = 1;
    public static final int IS_ALL_MY_NO_SUBSCRIPTIONS = 2; // 'isAll': 2表示获取我未订阅的

    public int type = TYPE_SUBSCRIPTION;
    public int isAll = IS_ALL_YES;
    public int isRecommend = 0;
    public String keyWord = "";
    public int groupSize = 0;
    public int pageSize;
    public int pageIndex;
    public long userId;

    @Override
    public String toString() {
        return "GetSubscriptionsRequest{" +
                "type=" + type +
                ", isAll=" + isAll +
                ", isRecommend=" + isRecommend +
                ", keyWord='" + keyWord + '\'' +
                ", groupSize=" + groupSize +
                ", pageSize=" + pageSize +
                ", pageIndex=" + pageIndex +
                ", userId=" + userId +
                '}';
    }
}
