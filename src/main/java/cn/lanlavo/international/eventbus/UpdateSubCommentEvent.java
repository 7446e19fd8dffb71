/*
 * Has only public fields and no constructor, so senders fill in every field directly. The fields
 * are the comment model, its nested and outer list positions, a flag and the update type from the
 * TYPE_ constants.
 */
package cn.lanlavo.international.eventbus;

import cn.lanlavo.international.modules.base.model.BaseEntity;
import cn.lanlavo.international.modules.community.subscription.m.SubscriptionCommentModel;

/**
 * 更新刷新点赞数和评论数
 */

public class UpdateSubCommentEvent extends BaseEntity {
    public static final int TYPE_CONTENT = 0;
    public static final int TYPE_LIKE = 1;
    public static final int TYPE_CONTENT_DELETE = 2;

    public SubscriptionCommentModel commentModel;
    public int nestCommentPos;
    public int outCommentPos;
    public boolean yesOrNot;
    public int updateType;
}
