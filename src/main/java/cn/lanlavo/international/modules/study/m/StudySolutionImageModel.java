/*
 * Serializable bean linking one image path to a solution and a content entry, with a server date
 * kept as an unparsed string. Fields are reached only through plain getters and setters.
 */
package cn.lanlavo.international.modules.study.m;

import java.io.Serializable;

public class StudySolutionImageModel implements Serializable {
    private int contentId;

    private String imgSrc;

    private int solutionId;

    /**
     * Stored as text; nothing here parses or checks its format.
     */
    private String sysDate;

    public int getContentId() {
        return contentId;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public int getSolutionId() {
        return solutionId;
    }

    public String getSysDate() {
        return sysDate;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }

    public void setSolutionId(int solutionId) {
        this.solutionId = solutionId;
    }

    public void setSysDate(String sysDate) {
        this.sysDate = sysDate;
    }
}
