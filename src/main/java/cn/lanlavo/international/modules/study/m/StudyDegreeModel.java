/*
 * Mutable holder with a getter and setter for both fields; unset, the id is 0 and the name null.
 */
package cn.lanlavo.international.modules.study.m;

import java.io.Serializable;

/**
 * Degree (mastery) entry of the error book: an id and a display name, as GetStudyDegrees lists them.
 */
public class StudyDegreeModel implements Serializable {
    private int degreeId;
    private String name;

    public int getDegreeId() {
        return degreeId;
    }

    public String getName() {
        return name;
    }

    public void setDegreeId(int degreeId) {
        this.degreeId = degreeId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
