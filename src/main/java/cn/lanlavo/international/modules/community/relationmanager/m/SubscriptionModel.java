/*
 * Holds one subscription's display and status data for relation rows. RelationManagerAdapter shows
 * its logo, nickname and description in the row, and passes its ids and both state values to the
 * settings screen.
 */
package cn.lanlavo.international.modules.community.relationmanager.m;

public class SubscriptionModel extends RelationBaseModel {
    /**
     * Sent to the settings screen as the subscriptionState extra; this class does not interpret
     * its values.
     */
    private int state;
    private String authorName;
    private String categoryId;
    private String contentImg;
    /**
     * Shown as the row's signature line and sent as the desc extra; when it is empty, the row
     * switches to its single-line nickname layout.
     */
    private String describe;
    /**
     * Review status, sent under AppConstants.IntentKeys.subscriptionStateKey and kept separate
     * from state.
     */
    private int examine;
    /**
     * Used both as the row's avatar URL and as the image extra.
     */
    private String imgLog;
    private String nickName;
    private int printCount;
    private String smallImg;
    private long subscriptionId;
    /**
     * Held as a String and sent to the settings screen as the authorId extra.
     */
    private String userId;
    private boolean autoPrint;

    public String getAuthorName() {
        return authorName;
    }

    public String getCategoryId() {
        return categoryId;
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

    public String getImgLog() {
        return imgLog;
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

    public int getState() {
        return state;
    }

    public long getSubscriptionId() {
        return subscriptionId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isAutoPrint() {
        return autoPrint;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setAutoPrint(boolean autoPrint) {
        this.autoPrint = autoPrint;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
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

    public void setImgLog(String imgLog) {
        this.imgLog = imgLog;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }

    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSubscriptionId(long subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
