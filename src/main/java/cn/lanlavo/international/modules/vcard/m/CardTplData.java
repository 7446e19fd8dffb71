/*
 * Result entity for one card template, holding its id, name, width and height, dirction, and two
 * strings, html and data, with plain getters and setters on top of BaseResultEntity.
 */
package cn.lanlavo.international.modules.vcard.m;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;

public class CardTplData extends BaseResultEntity {

    /**
     * Fields never set stay 0 or null, so html and data should be checked before use.
     */
    private int cardTemplateId;
    private String data;
    private int dirction;
    private int height;
    private String html;
    private String name;
    private int width;

    public int getCardTemplateId() {
        return cardTemplateId;
    }

    public String getData() {
        return data;
    }

    public int getDirction() {
        return dirction;
    }

    public int getHeight() {
        return height;
    }

    public String getHtml() {
        return html;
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

    public void setData(String data) {
        this.data = data;
    }

    public void setDirction(int dirction) {
        this.dirction = dirction;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
