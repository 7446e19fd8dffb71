/*
 * A request body with setters only. Every string defaults to null and every id to 0, so a field
 * left unset is sent in that state.
 */
package cn.lanlavo.international.modules.community.subscription.m.request;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

/**
 * Creates a subscription: name, category, logo and print-header image keys, description and language.
 */
public class AddSubscriptionRequest extends BaseRequestEntity {

    private long userId;
    private int categoryId;
    private String nickName;
    private String imgLog;
    private String imgPrintLog;
    private String sDescribe;
    private String language;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * imgLog and imgPrintLog are separate keys, one for the logo and one for the print header; the
     * class keeps them apart and checks neither.
     */
    public void setImgLog(String imgLog) {
        this.imgLog = imgLog;
    }

    public void setImgPrintLog(String imgPrintLog) {
        this.imgPrintLog = imgPrintLog;
    }

    /**
     * The setter is setSDescribe, with a capital S, for the field sDescribe.
     */
    public void setSDescribe(String sDescribe) {
        this.sDescribe = sDescribe;
    }

    /**
     * A plain string; the class does not fix its format.
     */
    public void setLanguage(String language) {
        this.language = language;
    }
}
