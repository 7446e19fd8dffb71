/*
 * Minimal holder naming one word book by its long id and int type; both start at 0, and the
 * setters store any value unchecked.
 */
package com.lanlavo.sdk.printer.entity.wordcard;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

public class StudyCardInfo extends BaseEntity {
    private long bookId;//单词本Id
    private int bookType;//单词本类型

    public long getBookId() {
        return bookId;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }
}
