/*
 * A request body with setters only. Every id defaults to 0 and comment to null until it is set.
 */
package cn.lanlavo.international.modules.community.subscription.m.request;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

/**
 * Reply to a comment on a subscription content; commentId is the comment replied to.
 */
public class AddSubCommentRequest extends BaseRequestEntity {

    private long userId;
    private long contentId;
    /**
     * The comment being answered, while contentId names the content that this thread sits under.
     */
    private long commentId;
    private String comment;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
