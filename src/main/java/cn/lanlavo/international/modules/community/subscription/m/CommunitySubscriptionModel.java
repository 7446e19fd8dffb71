/*
 * Holds one subscription entry for the community lists: author and nickname, description, counts
 * for likes, comments, prints, subscribers and content, the latest content id and images,
 * category, audit value and subscription state. Most fields are plain get/set pairs. state is the
 * exception: it is stored as an int but read and written as a boolean through getState and
 * setState. getItemType returns a fixed 1, so every instance reports the same view type to a list
 * that reads it.
 */
package cn.lanlavo.international.modules.community.subscription.m;

import cn.lanlavo.international.modules.community.material.m.CommunityBaseModel;

public class CommunitySubscriptionModel extends CommunityBaseModel {

    /**
     * These are the only two values setState ever stores in state.
     */
    public static final int STATE_UNSUBSCRIBE = 0;
    public static final int STATE_SUBSCRIBE = 1;

    public static final int AUDIT_ING = 0;
    public static final int AUDIT_SUCCESS = 1;
    public static final int AUDIT_FAILED = -1;

    private long userId;
    private String authorName;
    private String describe;
    private long subscriptionId;
    private String nickName;
    private String imgLog;
    private int flag;
    private boolean autoPrint;
    /**
     * Holds 0 or 1 when written through setState. A value loaded some other way may hold anything,
     * and getState reads any value except 1 as false.
     */
    private int state;
    private int likeCount;
    private int commentCount;
    private int printCount;
    private int subscribersCount;
    private long contentId;
    private boolean isReported;
    private boolean isLike;
    private String contentImg;
    private int contentCount;
    private int categoryId;
    private int examine;
    private String smallImg;

    /**
     * Fixed at 1 for every instance, whatever its fields hold.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    public String getAuthorName() {
        return authorName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getContentCount() {
        return contentCount;
    }

    public long getContentId() {
        return contentId;
    }

    public String getContentImg() {
        return contentImg;
    }

    public String getDescribe() {
        return describe;
    }

    public int getExamine() {
        return examine;
    }

    public int getFlag() {
        return flag;
    }

    public String getImgLog() {
        return imgLog;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getNickName() {
        return nickName;
    }

    public int getPrintCount() {
        return printCount;
    }

    public String getSmallImg() {
        return smallImg;
    }

    /**
     * True only when state equals 1. For example, a stored 0 or 2 both return false.
     */
    public boolean getState() {
        return state == STATE_SUBSCRIBE;
    }

    public int getSubscribersCount() {
        return subscribersCount;
    }

    public long getSubscriptionId() {
        return subscriptionId;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isAutoPrint() {
        return autoPrint;
    }

    public boolean isLike() {
        return isLike;
    }

    public boolean isReported() {
        return isReported;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setAutoPrint(boolean autoPrint) {
        this.autoPrint = autoPrint;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setContentCount(int contentCount) {
        this.contentCount = contentCount;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public void setContentImg(String contentImg) {
        this.contentImg = contentImg;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setExamine(int examine) {
        this.examine = examine;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setImgLog(String imgLog) {
        this.imgLog = imgLog;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }

    public void setReported(boolean reported) {
        isReported = reported;
    }

    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }

    /**
     * Maps true to 1 and false to 0, so a value written here reads back unchanged through
     * getState.
     */
    public void setState(boolean state) {
        this.state = state ? STATE_SUBSCRIBE : STATE_UNSUBSCRIBE;
    }

    public void setSubscribersCount(int subscribersCount) {
        this.subscribersCount = subscribersCount;
    }

    public void setSubscriptionId(long subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
