package cn.lanlavo.international.modules.community.subscription.m;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;

import java.util.List;

/**
 * A comment or reply. It nests its own replies in replyComments, which may be null when absent.
 */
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
    private int replyCount;
    private long timeStamp;
    /**
     * replyComments can be null. The parent adapter's isEmpty call assumes it is not.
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

    /**
     * Two comments are equal when their commentIds match, regardless of any other field.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SubscriptionCommentModel commentModel = (SubscriptionCommentModel) obj;
        return commentId == commentModel.commentId;
    }

    /**
     * Hashes every field, so two comments equal by commentId can hash differently. HashSet and
     * HashMap may then hold both as separate entries.
     */
    @Override
    public int hashCode() {
        int result = (int) (commentId ^ (commentId >>> 32));
        result = 31 * result + (int) (userId ^ (userId >>> 32));
        result = 31 * result + (userName != null ? userName.hashCode() : 0);
        result = 31 * result + (int)(toUserId ^ (toUserId >>> 32));
        result = 31 * result + (toUserName != null ? toUserName.hashCode() : 0);
        result = 31 * result + (pic != null ? pic.hashCode() : 0);
        result = 31 * result + (comment != null ? comment.hashCode() : 0);
        result = 31 * result + (createDate != null ? createDate.hashCode() : 0);
        result = 31 * result + likeCount;
        result = 31 * result + replyCount;
        result = 31 * result + (isLike ? 1 : 0);
        result = 31 * result + (int) (timeStamp ^ (timeStamp >>> 32));
        // Nested replies are included, so this recurses through the whole reply tree.
        result = 31 * result + (replyComments != null ? replyComments.hashCode() : 0);
        return result;
    }
}
