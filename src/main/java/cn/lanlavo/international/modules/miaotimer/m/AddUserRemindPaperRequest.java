/*
 * Request body for adding a remind paper, with its title, content, image string, type and owning
 * user id; setters fill each field and getters read it back.
 */
package cn.lanlavo.international.modules.miaotimer.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class AddUserRemindPaperRequest extends BaseRequestEntity {

    private String content;
    private String paperImg;
    private String title;
    /**
     * A plain int with no range check here; it stays 0 if setType is never called.
     */
    private int type;
    private long userId;

    public String getContent() {
        return content;
    }

    public String getPaperImg() {
        return paperImg;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }


    public void setContent(String content) {
        this.content = content;
    }

    public void setPaperImg(String paperImg) {
        this.paperImg = paperImg;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
