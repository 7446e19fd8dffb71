/*
 * Carries the user id, the content id and the like flag for one like change on a subscription
 * content. The class has only setters, so callers fill it and the values leave only through its
 * fields.
 */
package cn.lanlavo.international.modules.community.subscription.m.request;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

/**
 * Likes (type 1) or unlikes (type 0) a subscription content.
 */
public class UpdateSubContentLikeRequest extends BaseRequestEntity {

    private long userId;
    private long contentId;
    /**
     * The flag is not checked here, so values other than 1 and 0 pass through unchanged.
     */
    private int type;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
