/*
 * Request body for changing a saved card. It names the card by userCardId and its owner by userId,
 * and carries the template id, data, dirction and img to store.
 */
package cn.lanlavo.international.modules.vcard.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class UpdateUserCardRequest extends BaseRequestEntity {

    private int cardTemplateId;
    /**
     * Starts as an empty string, so getData returns "" rather than null unless setData(null) is
     * called.
     */
    private String data = "";

    private int dirction;
    private String img;
    /**
     * A long, while UserCardListModel.getCardId returns an int, so copying the id across widens it
     * without loss.
     */
    private long userCardId;
    private long userId;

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

    public long getUserCardId() {
        return userCardId;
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

    public void setUserCardId(long userCardId) {
        this.userCardId = userCardId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
