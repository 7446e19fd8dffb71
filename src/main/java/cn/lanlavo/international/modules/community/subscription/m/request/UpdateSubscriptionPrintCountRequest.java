/*
 * Holds a single content id, filled by its only setter, which stays 0 until that setter is called.
 */
package cn.lanlavo.international.modules.community.subscription.m.request;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

/**
 * Counts one print of a subscription content.
 */
public class UpdateSubscriptionPrintCountRequest extends BaseRequestEntity {

    private long contentId;

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }
}
