/*
 * A read-only holder; with no setter, commentId is 0 unless the field is written directly, for
 * example by a parser.
 */
package cn.lanlavo.international.modules.community.subscription.m;

import java.io.Serializable;

/**
 * Server answer to a new subscription comment or reply: the id it gave the comment.
 */
public class AddSubscriptionCommentResult implements Serializable {

    private long commentId;

    public long getCommentId() {
        return commentId;
    }
}
