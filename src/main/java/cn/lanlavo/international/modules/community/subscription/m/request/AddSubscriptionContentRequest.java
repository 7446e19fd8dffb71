/*
 * A request body with setters only. The image is sent as a string key, not as bytes, so the upload
 * has to come first.
 */
package cn.lanlavo.international.modules.community.subscription.m.request;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

/**
 * Publishes one content (an uploaded image, by its storage key) to a subscription.
 */
public class AddSubscriptionContentRequest extends BaseRequestEntity {

    private long userId;
    private long subscriptionId;
    /**
     * The image's key; the class does not check it, and null is sent if it is never set.
     */
    private String contentImg;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setSubscriptionId(long subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public void setContentImg(String contentImg) {
        this.contentImg = contentImg;
    }
}
