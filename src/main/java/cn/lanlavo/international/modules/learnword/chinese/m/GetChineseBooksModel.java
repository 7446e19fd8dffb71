/*
 * Describes a Chinese book by its name, an int book type and its list of BookGradeModel entries.
 * It implements Serializable directly instead of extending BaseEntity, so it has no methods beyond
 * its accessors.
 */
package cn.lanlavo.international.modules.learnword.chinese.m;

import java.io.Serializable;
import java.util.List;

public class GetChineseBooksModel implements Serializable {
    private String bookName;
    private int bookType;
    private List<BookGradeModel> grades;

    public String getBookName() {
        return bookName;
    }

    public int getBookType() {
        return bookType;
    }

    public List<BookGradeModel> getGrades() {
        return grades;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public void setGrades(List<BookGradeModel> grades) {
        this.grades = grades;
    }
}
