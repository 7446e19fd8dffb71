/*
 * A request body with a single setter; commentId stays 0 until it is set.
 */
package cn.lanlavo.international.modules.community.subscription.m.request;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

/**
 * Deletes one comment or reply by its id.
 */
public class DeleteCommentRequest extends BaseRequestEntity {

    private long commentId;

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }
}
