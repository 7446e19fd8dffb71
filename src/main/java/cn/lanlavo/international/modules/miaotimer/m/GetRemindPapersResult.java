/*
 * Response entity describing one remind paper: its id, title, content, image string, default and
 * selected flags, and an optional path. getPaperPath returns paperPath when it has text and
 * otherwise paperImg, so callers get one reference whichever field the response filled.
 */
package cn.lanlavo.international.modules.miaotimer.m;

import android.text.TextUtils;

import cn.lanlavo.international.modules.base.model.BaseEntity2;

public class GetRemindPapersResult extends BaseEntity2{

    private int paperId;
    private String title;
    private String content;
    private String paperImg;
    /**
     * Bean-style accessors for this field are isDefault and setDefault, and for isSelect they are
     * isSelect and setSelect.
     */
    private boolean isDefault;
    private boolean isSelect;
    private String paperPath;

    public String getContent() {
        return content;
    }

    public int getPaperId() {
        return paperId;
    }

    public String getPaperImg() {
        return paperImg;
    }

    // falls back to the image when no path is set
    public String getPaperPath() {
        // TextUtils.isEmpty counts both null and "" as empty, so a path of "" returns paperImg,
        // which can itself be null.
        if (TextUtils.isEmpty(paperPath)){
            return paperImg;
        }else{
            return paperPath;
        }
    }

    public String getTitle() {
        return title;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    public void setPaperImg(String paperImg) {
        this.paperImg = paperImg;
    }

    public void setPaperPath(String paperPath) {
        this.paperPath = paperPath;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Prints the raw paperPath field, not the getPaperPath fallback, so an unset path shows as
        // null here.
        return "GetRemindPapersResult{" +
                "paperId=" + paperId +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", paperImg='" + paperImg + '\'' +
                ", isDefault=" + isDefault +
                ", isSelect=" + isSelect +
                ", paperPath='" + paperPath + '\'' +
                '}';
    }
}
