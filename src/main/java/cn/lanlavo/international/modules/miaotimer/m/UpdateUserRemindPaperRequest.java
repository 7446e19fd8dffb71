/*
 * Request body that edits an existing remind paper, carrying its new title, content and image
 * string. Unlike AddUserRemindPaperRequest it has no type or user id, only the paper id.
 */
package cn.lanlavo.international.modules.miaotimer.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class UpdateUserRemindPaperRequest extends BaseRequestEntity{

    private String content;
    /**
     * Identifies which paper to change; it stays 0 until setPaperId is called.
     */
    private long paperId;
    private String paperImg;
    private String title;

    public String getContent() {
        return content;
    }

    public long getPaperId() {
        return paperId;
    }

    public String getPaperImg() {
        return paperImg;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPaperId(long paperId) {
        this.paperId = paperId;
    }

    public void setPaperImg(String paperImg) {
        this.paperImg = paperImg;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
