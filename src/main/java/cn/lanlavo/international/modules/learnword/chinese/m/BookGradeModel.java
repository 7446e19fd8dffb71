/*
 * Holds a grade label with its numeric id, which defaults to 0. Being Serializable lets it travel
 * in an Intent or Bundle extra.
 */
package cn.lanlavo.international.modules.learnword.chinese.m;

import java.io.Serializable;

public class BookGradeModel implements Serializable {
    private String grade;
    private int gradeID;

    public String getGrade() {
        return grade;
    }

    public int getGradeID() {
        return gradeID;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setGradeID(int gradeID) {
        this.gradeID = gradeID;
    }
}
