/*
 * Subscription list item model with author, counters, review status, subscription state and
 * article text and images. changeToCommunitySubscriptionModel copies a subset of these fields into
 * a CommunitySubscriptionModel. getItemType picks the view type either from the superclass or,
 * through StatusResolver, from isOldData, smallImg and articleImgs. state is stored as an int but
 * is also exposed as a boolean in which only 1 reads as true.
 */
package cn.lanlavo.international.modules.subscription.m;

import app.zoom.StatusResolver;

import cn.lanlavo.international.modules.community.material.m.CommunityBaseModel;
import cn.lanlavo.international.modules.community.subscription.m.CommunitySubscriptionModel;

import java.util.List;

public class GetSubscriptionListModel extends CommunityBaseModel {

    private int categoryId;
    private String nickName;
    private String createDate;
    private String authorName;
    private String describe;
    private String imgLog;
    private String smallImg;
    private int likeCount;
    private int commentCount;
    private int readCount;
    private int printCount;
    /**
     * Raw int. getSubcribState treats only 1 as true, and setSubcribState writes only 0 or 1.
     */
    private int state;
    private boolean flag;
    private int examine; // 审核状态
    private long contentId;
    private long subscriptionId;
    private long userId;

    private String title;
    private List<String> articleImgs;
    private String articleTxts;

    private boolean isOldData; // 供 getItemType 使用

    /**
     * Carries over author, category, comment and like counts, content, subscription and user ids,
     * description, review status, images and nickname. title, articleTxts, articleImgs,
     * createDate, readCount, printCount and isOldData are not copied, so they are lost on the
     * returned model.
     */
    public CommunitySubscriptionModel changeToCommunitySubscriptionModel() {
        CommunitySubscriptionModel model = new CommunitySubscriptionModel();
        model.setAuthorName(getAuthorName());
        model.setCategoryId(getCategoryId());
        model.setCommentCount(getCommentCount());
        model.setContentId(getContentId());
        model.setDescribe(getDescribe());
        model.setExamine(getExamine());
        // The boolean flag becomes 1 for true and 0 for false on the target model.
        model.setFlag(getFlag() == true ? 1 : 0);
        model.setImgLog(getImgLog());
        model.setLikeCount(getLikeCount());
        model.setSmallImg(getSmallImg());
        model.setNickName(getNickName());
        // Passes the boolean view of state, so a stored state of 2 arrives as false, just like 0.
        model.setState(getSubcribState());
        model.setUserId(getUserId());
        model.setSubscriptionId(getSubscriptionId());

        return model;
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
        // A view type of 6 from the superclass wins over anything StatusResolver would compute;
        // any other superclass value is replaced.
        if (super.getItemType() == 6) {
            return 6;
        }
        // The result depends only on isOldData, smallImg and articleImgs, so changing any of those
        // three changes what this method returns.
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

    /**
     * True only for state 1; for example, 0 and 2 both give false.
     */
    public boolean getSubcribState() {
        return state == 1;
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

    /**
     * A round trip through these two accessors folds every state other than 1 into 0. For example,
     * 2 reads as false and is written back as 0.
     */
    public void setSubcribState(boolean state) {
        this.state = state ? 1 : 0;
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
