/*
 * Carries the integer id of a newly added study content item, read and written only through its
 * getter and setter.
 */
package cn.lanlavo.international.modules.study.m;

import java.io.Serializable;

public class AddStudyContentResultModel implements Serializable {

    private int studyContentId;

    public int getStudyContentId() {
        return studyContentId;
    }

    public void setStudyContentId(int studyContentId) {
        this.studyContentId = studyContentId;
    }
}
