/*
 * Holds one comment or reply in a subscription thread: author, an optional reply target in
 * toUserId and toUserName, text, like state and count, a timestamp, and a reply count plus a list
 * of replies of the same type. Equality and hashing use commentId alone, so two instances with the
 * same id match in lists, sets and maps even when their other fields differ.
 */
package cn.lanlavo.international.modules.community.subscription.m;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;

import java.util.List;

public class SubscriptionCommentModel extends BaseResultEntity {
    private long toUserId;
    private long commentId;
    private long userId;
    private String userName;
    private String toUserName;
    private String pic;
    private String comment;
    private int likeCount;
    private String createDate;
    private boolean isLike;
    /**
     * Can exceed the size of replyComments. The comment adapter shows its total row when either
     * value is above three.
     */
    private int replyCount;
    /**
     * Both adapters pass this value to DateTimeUtils.formatChatTimeShort for the time label.
     */
    private long timeStamp;
    /**
     * replyComments can be null; the adapter treats a null list as empty.
     */
    private List<SubscriptionCommentModel> replyComments;

    public String getComment() {
        return comment;
    }

    public long getCommentId() {
        return commentId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getPic() {
        return pic;
    }

    public List<SubscriptionCommentModel> getReplyComments() {
        return replyComments;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public long getToUserId() {
        return toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setReplyComments(List<SubscriptionCommentModel> replyComments) {
        this.replyComments = replyComments;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass is compared rather than instanceof, so a subclass instance never equals a plain
        // SubscriptionCommentModel.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SubscriptionCommentModel commentModel = (SubscriptionCommentModel) obj;
        return commentId == commentModel.commentId;
    }

    /**
     * The returned hash depends on commentId only, so it stays consistent with equals.
     */
    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by xoring its high and low halves. For example,
        // 0x0000000100000005 gives 1 ^ 5 = 4.
        return (int) (commentId ^ (commentId >>> 32));
    }
}
