/*
 * A request body with setters only. Every id defaults to 0 and comment to null until it is set.
 */
package cn.lanlavo.international.modules.community.subscription.m.request;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

/**
 * Reply to a reply: like AddSubCommentRequest, plus the user the reply is addressed to.
 */
public class AddSubReplyCommentRequest extends BaseRequestEntity {

    private long userId;
    /**
     * This is the field that sets it apart from AddSubCommentRequest: a reply can name a user as
     * well as the comment it answers.
     */
    private long toUserId;
    private long contentId;
    /**
     * The comment whose thread the reply joins.
     */
    private long commentId;
    private String comment;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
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
