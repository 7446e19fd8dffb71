/*
 * Holds one comment as a plain data object that extends BaseResultEntity. It carries the author's
 * id, name and avatar, the text, the creation time both as a string and as a long timestamp, the
 * id and name of the user being replied to, like and reply counts, the already-liked flag and
 * nested replies. Replies use this same type, so a thread forms a tree. Every accessor reads or
 * writes one field directly, with no checks or conversion.
 */
package cn.lanlavo.international.modules.community.base.m;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;

import java.util.List;

/**
 * Nothing ties createDate to timeStamp or replyCount to the size of replyComments; each is set on
 * its own and is returned exactly as set.
 */
public class CommentBaseModel extends BaseResultEntity {

    /**
     * 评论id
     */
    private long commentId;
    /**
     * 评论用户id
     */
    private long userId;
    /**
     * 评论用户昵称
     */
    private String userName;
    /**
     * 评论内容
     */
    private String comment;
    /**
     * 新建点评时间
     */
    private String createDate;
    /**
     * 新建点评时间时间戳
     */
    private long timeStamp;
    /**
     * 被回复用户id
     */
    private long toUserId;
    /**
     * 被回复用户昵称
     */
    private String toUserName;
    /**
     * 用户头像
     */
    private String pic;
    /**
     * 该评论的点赞数
     */
    private int likeCount;
    /**
     * 是否已点赞
     */
    private boolean isLike;
    /**
     * 该评论的回复数
     */
    private int replyCount;
    /**
     * 回复评论列表
     */
    private List<CommentBaseModel> replyComments;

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

    /**
     * Returns the stored list as is, or null if setReplyComments was never called.
     */
    public List<CommentBaseModel> getReplyComments() {
        return replyComments;
    }

    public int getReplyCount() {
        return replyCount;
    }

    /**
     * The numeric twin of getCreateDate; the two are stored separately and never derived from each
     * other.
     */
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

    /**
     * The field is isLike, but its setter is named setLike; both use the same field.
     */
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

    public void setReplyComments(List<CommentBaseModel> replyComments) {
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
}
