/*
 * Result entity for one entry in a list of card templates, which ChooseVCardAdapter shows by
 * loading the imgView string with Glide.
 */
package cn.lanlavo.international.modules.vcard.m;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;

public class CardTplListModel extends BaseResultEntity {

    /**
     * Equals the default of an unset cardType int, so a model whose cardType was never set reads
     * as this type.
     */
    public static final int TYPE_VISITING_CARD = 0;

    private int cardTemplateId;
    private int cardType;
    private int dirction;
    private int height;
    /**
     * Passed straight to Glide's load in ChooseVCardAdapter and also written to the log there.
     */
    private String imgView;
    private String name;
    private int width;

    public int getCardTemplateId() {
        return cardTemplateId;
    }

    public int getCardType() {
        return cardType;
    }

    public int getDirction() {
        return dirction;
    }

    public int getHeight() {
        return height;
    }

    public String getImgView() {
        return imgView;
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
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

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImgView(String imgView) {
        this.imgView = imgView;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
