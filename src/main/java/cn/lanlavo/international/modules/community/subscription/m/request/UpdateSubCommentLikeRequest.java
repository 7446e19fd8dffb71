/*
 * Carries the user id, the comment id and the like flag for one comment like change. The class has
 * only setters, so callers fill it and the values are read only from its fields.
 */
package cn.lanlavo.international.modules.community.subscription.m.request;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

/**
 * Likes (type 1) or unlikes (type 0) a comment.
 */
public class UpdateSubCommentLikeRequest extends BaseRequestEntity {

    private long userId;
    private long commentId;
    /**
     * The flag is not checked here, so values other than 1 and 0 pass through unchanged.
     */
    private int type;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
