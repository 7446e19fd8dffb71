/*
 * Serializable holder for one difficulty option: an int difficultyId, a name and an int sortId,
 * each with a plain getter and setter and no checks. Unlike StudyContentModel it does not extend
 * DataSupport.
 */
package cn.lanlavo.international.modules.study.m;

import java.io.Serializable;

public class StudyDifficultyModel implements Serializable {
    private int difficultyId;
    private String name;
    private int sortId;

    public int getDifficultyId() {
        return difficultyId;
    }

    public String getName() {
        return name;
    }

    public int getSortId() {
        return sortId;
    }

    public void setDifficultyId(int difficultyId) {
        this.difficultyId = difficultyId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }
}
