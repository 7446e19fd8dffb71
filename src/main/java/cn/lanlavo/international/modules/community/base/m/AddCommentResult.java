/*
 * A read-only holder; with no setter, commentId is 0 unless the field is written directly, for
 * example by a parser.
 */
package cn.lanlavo.international.modules.community.base.m;

import java.io.Serializable;

/**
 * Server answer to a new comment: the id it gave the comment.
 */
public class AddCommentResult implements Serializable {

    private long commentId;

    public long getCommentId() {
        return commentId;
    }
}
