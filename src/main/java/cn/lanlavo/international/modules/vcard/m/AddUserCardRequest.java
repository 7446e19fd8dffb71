/*
 * Request body for saving a new card for a user, carrying the chosen template id, the data string,
 * dirction and img, each set through a plain setter on top of BaseRequestEntity.
 */
package cn.lanlavo.international.modules.vcard.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class AddUserCardRequest extends BaseRequestEntity {
    /**
     * Fields never set keep Java defaults: 0 for the numbers and null for data and img.
     */
    private long userId;
    private int cardTemplateId;
    private String data;
    private int dirction;
    private String img;

    public int getCardTemplateId() {
        return cardTemplateId;
    }

    public String getData() {
        return data;
    }

    public int getDirction() {
        return dirction;
    }

    public String getImg() {
        return img;
    }

    public long getUserId() {
        return userId;
    }

    public void setCardTemplateId(int cardTemplateId) {
        this.cardTemplateId = cardTemplateId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDirction(int dirction) {
        this.dirction = dirction;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
