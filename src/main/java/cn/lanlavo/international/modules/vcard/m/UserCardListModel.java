/*
 * Result entity for one card the user has saved. UserVCardAdapter loads img into the row image and
 * shows sysDate as the row's date label when dates are enabled.
 */
package cn.lanlavo.international.modules.vcard.m;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;

public class UserCardListModel extends BaseResultEntity {

    private int cardId;
    private int cardTemplateId;
    private int cardType;
    private int dirction;
    /**
     * Passed straight to Glide's load for the row image.
     */
    private String img;
    /**
     * Shown as text exactly as stored, and the adapter replaces a null or empty value with an
     * empty label.
     */
    private String sysDate;
    /**
     * Held as a 32-bit int, so its range ends at Integer.MAX_VALUE.
     */
    private int timeStamp;
    private long userId;

    public int getCardId() {
        return cardId;
    }

    public int getCardTemplateId() {
        return cardTemplateId;
    }

    public int getCardType() {
        return cardType;
    }

    public int getDirction() {
        return dirction;
    }

    public String getImg() {
        return img;
    }

    public String getSysDate() {
        return sysDate;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public long getUserId() {
        return userId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public void setCardTemplateId(int cardTemplateId) {
        this.cardTemplateId = cardTemplateId;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setDirction(int dirction) {
        this.dirction = dirction;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setSysDate(String sysDate) {
        this.sysDate = sysDate;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
