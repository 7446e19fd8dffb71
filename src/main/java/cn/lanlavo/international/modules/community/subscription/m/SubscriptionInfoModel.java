/*
 * Holds a subscription's profile data: id, category, nickname, description, and the imgLog and
 * imgPrintLog image strings, exposed through plain getters and setters over the result-entity
 * base.
 */
package cn.lanlavo.international.modules.community.subscription.m;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;

public class SubscriptionInfoModel extends BaseResultEntity {

    private long subscriptionId;
    private int categoryId;
    private String imgPrintLog;
    private String sDescribe;
    private String nickName;
    private String imgLog;

    public int getCategoryId() {
        return categoryId;
    }

    public String getImgLog() {
        return imgLog;
    }

    public String getImgPrintLog() {
        return imgPrintLog;
    }

    public String getNickName() {
        return nickName;
    }

    public long getSubscriptionId() {
        return subscriptionId;
    }

    /**
     * The description accessors are spelled getsDescribe and setsDescribe, with a lowercase s.
     * Callers must use these names, because no getSDescribe exists.
     */
    public String getsDescribe() {
        return sDescribe;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setImgLog(String imgLog) {
        this.imgLog = imgLog;
    }

    public void setImgPrintLog(String imgPrintLog) {
        this.imgPrintLog = imgPrintLog;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSubscriptionId(long subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public void setsDescribe(String sDescribe) {
        this.sDescribe = sDescribe;
    }
}
