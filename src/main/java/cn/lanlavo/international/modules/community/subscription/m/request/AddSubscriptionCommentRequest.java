/*
 * A request body with setters only. It has no commentId field, which is what sets it apart from
 * AddSubCommentRequest.
 */
package cn.lanlavo.international.modules.community.subscription.m.request;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

/**
 * Top-level comment on a subscription content.
 */
public class AddSubscriptionCommentRequest extends BaseRequestEntity {

    private long userId;
    private long contentId;
    private String comment;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
