/*
 * Mutable holder for one word book's study settings: the book's id and type, the daily review and
 * daily study counts, and a study order. Each setter stores its value as given, with no range
 * checks, unlike WordbookStatus.setWordNum, which clamps its count.
 */
package com.lanlavo.sdk.printer.entity.wordcard;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

public class StudyCardConfig extends BaseEntity {
    private long bookId; //单词本ID
    private int bookType; //单词本类型
    private int reviewsNumPerDay; //每天复习的单词数
    private int studiesNumPerDay; //每天学习的单词数
    /**
     * Has no label like the other fields; any int is accepted, and it stays 0 until set.
     */
    private int studyOrder;

    public long getBookId() {
        return bookId;
    }

    public int getBookType() {
        return bookType;
    }

    public int getReviewsNumPerDay() {
        return reviewsNumPerDay;
    }

    public int getStudiesNumPerDay() {
        return studiesNumPerDay;
    }

    public int getStudyOrder() {
        return studyOrder;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public void setReviewsNumPerDay(int reviewsNumPerDay) {
        this.reviewsNumPerDay = reviewsNumPerDay;
    }

    public void setStudiesNumPerDay(int studiesNumPerDay) {
        this.studiesNumPerDay = studiesNumPerDay;
    }

    public void setStudyOrder(int studyOrder) {
        this.studyOrder = studyOrder;
    }
}
