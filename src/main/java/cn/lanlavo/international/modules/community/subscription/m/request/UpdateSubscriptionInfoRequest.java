/*
 * Holds the id of the subscription to edit and any of its category, nickname, two image addresses
 * and description. Only the id is a primitive, so it is always sent.
 */
package cn.lanlavo.international.modules.community.subscription.m.request;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

/**
 * Edits a subscription; fields left null are not changed (Gson leaves nulls out of the body).
 */
public class UpdateSubscriptionInfoRequest extends BaseRequestEntity {

    private long subscriptionId;
    /**
     * Integer rather than int, so an unset category stays null and is left out like the strings,
     * instead of being sent as 0.
     */
    private Integer categoryId;
    private String nickName;
    private String imgLog;
    private String imgPrintLog;
    private String sDescribe;

    public void setSubscriptionId(long subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    /**
     * Takes an int and boxes it, so once a category is set it cannot be put back to null through
     * this setter.
     */
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setImgLog(String imgLog) {
        this.imgLog = imgLog;
    }

    public void setImgPrintLog(String imgPrintLog) {
        this.imgPrintLog = imgPrintLog;
    }

    public void setsDescribe(String sDescribe) {
        this.sDescribe = sDescribe;
    }
}
