/*
 * Holds one entry of a subscription's content list: its content id, a send date kept as a plain
 * string, and full and small image references. It adds only getters and setters to the
 * result-entity base.
 */
package cn.lanlavo.international.modules.community.subscription.m;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;

public class SubsContentListModel extends BaseResultEntity {
    private long contentId;
    private String sendDate;
    private String contentImg;
    private String smallImg;

    public long getContentId() {
        return contentId;
    }

    public String getContentImg() {
        return contentImg;
    }

    public String getSendDate() {
        return sendDate;
    }

    public String getSmallImg() {
        return smallImg;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public void setContentImg(String contentImg) {
        this.contentImg = contentImg;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }
}
