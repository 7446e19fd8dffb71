/*
 * Result record saying whether the word book with a given id and type is present, carrying that id
 * and type back beside the boolean so the answer can be matched to its query.
 */
package com.lanlavo.sdk.printer.entity.wordcard;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

public class WordbookExist extends BaseEntity {
    //单词本是否存在板子里
    private boolean isExist;
    //查询单词本的类型
    private int bookType;
    //单词本id
    private long bookId;

    public long getBookId() {
        return bookId;
    }

    public int getBookType() {
        return bookType;
    }

    public boolean isExist() {
        return isExist;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public void setExist(boolean exist) {
        isExist = exist;
    }

    @Override
    public String toString() {
        // Printed under the label WordbookStatus, so only the field names tell this output apart
        // from WordbookStatus and WordbookNeedSync output.
        return "WordbookStatus{" +
                "isExist=" + isExist +
                ", bookType=" + bookType +
                ", bookId=" + bookId +
                '}';
    }
}
