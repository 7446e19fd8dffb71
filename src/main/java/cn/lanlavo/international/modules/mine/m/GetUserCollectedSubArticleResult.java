/*
 * Carries one collected subscription article as returned in a result: its subscription and content
 * ids, its title, a small image, a creation date, a numeric timestamp and a list of article image
 * strings. Each field except isOldData has a plain getter and setter.
 */
package cn.lanlavo.international.modules.mine.m;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;

import java.util.List;

public class GetUserCollectedSubArticleResult extends BaseResultEntity {

    private int subscriptionId;
    private int contentId;
    private String title;
    private String smallImg;
    private String createDate;
    /**
     * Stored as an int, so it can hold values only up to 2,147,483,647.
     */
    private int timeStamp;
    /**
     * Null unless set, e.g. when the source carries no image list.
     */
    private List<String> articleImgs;
    private boolean isOldData;

    public List<String> getArticleImgs() {
        return articleImgs;
    }

    public int getContentId() {
        return contentId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getSmallImg() {
        return smallImg;
    }

    public int getSubscriptionId() {
        return subscriptionId;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public String getTitle() {
        return title;
    }

    public void setArticleImgs(List<String> articleImgs) {
        this.articleImgs = articleImgs;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }

    public void setSubscriptionId(int subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
