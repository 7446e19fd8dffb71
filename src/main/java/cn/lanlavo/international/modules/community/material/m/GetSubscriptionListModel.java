/*
 * Holds one subscribed article entry with its counters, images, author and subscription state. It
 * converts itself into a CommunitySubscriptionModel for code that works with that type. Its layout
 * code is ITEM_TYPE_RECOMMEND when that value was stored through setItemType; otherwise
 * StatusResolver computes it from isOldData, smallImg and articleImgs. The integer state doubles
 * as a subscription flag: the boolean accessors treat 1 as subscribed and write back only 1 or 0.
 */
package cn.lanlavo.international.modules.community.material.m;

import app.zoom.StatusResolver;

import cn.lanlavo.international.modules.community.subscription.m.CommunitySubscriptionModel;

import java.util.List;

/**
 * 已订阅列表
 */


public class GetSubscriptionListModel extends CommunityBaseModel {

    private String createDate;
    private int commentCount;
    private int readCount;
    private int likeCount;
    private long subscriptionId;
    private long contentId;
    private long userId;
    private int examine;
    private boolean flag;
    private String articleTxts;
    private String imgLog;
    private String smallImg;
    private String title;
    private String nickName;
    private int categoryId;
    private int printCount;
    private List<String> articleImgs;
    /**
     * The raw subscription state. getSubcribState reads it as a boolean, and setSubcribState
     * overwrites it with 1 or 0.
     */
    private int state;
    private String authorName;
    private String describe;
    /**
     * Passed to StatusResolver together with smallImg and articleImgs when the layout code is
     * computed.
     */
    private boolean isOldData;

    /**
     * Builds a new CommunitySubscriptionModel on each call and copies the fields set below.
     * createDate, readCount, printCount, title, articleTxts, articleImgs, isOldData and the item
     * type are not carried over. flag becomes 1 for true and 0 for false. state is passed as the
     * boolean from getSubcribState, so any state other than 1 arrives as false.
     */
    public CommunitySubscriptionModel changeToCommunitySubscriptionModel(){
        CommunitySubscriptionModel communitySubscriptionModel = new CommunitySubscriptionModel();
        communitySubscriptionModel.setAuthorName(getAuthorName());
        communitySubscriptionModel.setCategoryId(getCategoryId());
        communitySubscriptionModel.setCommentCount(getCommentCount());
        communitySubscriptionModel.setContentId(getContentId());
        communitySubscriptionModel.setDescribe(getDescribe());
        communitySubscriptionModel.setExamine(getExamine());
        communitySubscriptionModel.setFlag(getFlag() ? 1 :0);
        communitySubscriptionModel.setImgLog(getImgLog());
        communitySubscriptionModel.setLikeCount(getLikeCount());
        communitySubscriptionModel.setSmallImg(getSmallImg());
        communitySubscriptionModel.setNickName(getNickName());
        communitySubscriptionModel.setState(getSubcribState());
        communitySubscriptionModel.setUserId(getUserId());
        communitySubscriptionModel.setSubscriptionId(getSubscriptionId());
        return communitySubscriptionModel;
    }
    public List<String> getArticleImgs() {
        return articleImgs;
    }

    public String getArticleTxts() {
        return articleTxts;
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

    public long getContentId() {
        return contentId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDescribe() {
        return describe;
    }

    public int getExamine() {
        return examine;
    }

    public boolean getFlag() {
        return flag;
    }

    public String getImgLog() {
        return imgLog;
    }

    @Override
    public int getItemType() {
        // The stored type wins only when it equals ITEM_TYPE_RECOMMEND (6). Any other stored
        // value, including the default 0, is ignored in favour of the resolver's result.
        if (super.getItemType() == ITEM_TYPE_RECOMMEND) {
            return super.getItemType();
        }
       return StatusResolver.resolveStatusCode(isOldData, smallImg, articleImgs);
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

    public int getReadCount() {
        return readCount;
    }

    public String getSmallImg() {
        return smallImg;
    }

    public int getState() {
        return state;
    }
    public boolean getSubcribState() {
        // Only the exact value 1 counts as subscribed; 0, 2 or a negative state all give false.
        return state == 1 ? true : false;
    }

    public long getSubscriptionId() {
        return subscriptionId;
    }

    public String getTitle() {
        return title;
    }

    public long getUserId() {
        return userId;
    }
    public boolean isOldData() {
        return isOldData;
    }
    public void setArticleImgs(List<String> articleImgs) {
        this.articleImgs = articleImgs;
    }

    public void setArticleTxts(String articleTxts) {
        this.articleTxts = articleTxts;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setExamine(int examine) {
        this.examine = examine;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setImgLog(String imgLog) {
        this.imgLog = imgLog;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOldData(boolean oldData) {
        isOldData = oldData;
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }

    public void setState(int state) {
        this.state = state;
    }
    public void setSubcribState(boolean subcribState) {
        // Collapses the state to 1 or 0. A round trip through getSubcribState and this setter
        // therefore turns a state of 2 into 0.
        this.state = subcribState ? 1 : 0;
    }

    public void setSubscriptionId(long subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
