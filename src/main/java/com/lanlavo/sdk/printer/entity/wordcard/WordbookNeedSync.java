/*
 * Result record saying whether the word book with a given id and type needs syncing, carrying that
 * id and type back beside the boolean so the answer can be matched to its query.
 */
package com.lanlavo.sdk.printer.entity.wordcard;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

public class WordbookNeedSync extends BaseEntity {
    //单词本是否需要同步
    private boolean isNeedSync;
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

    public boolean isNeedSync() {
        return isNeedSync;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public void setNeedSync(boolean needSync) {
        isNeedSync = needSync;
    }

    @Override
    public String toString() {
        // Uses the label WordbookStatus; the isNeedSync field name is what tells this output apart
        // from the other word book records.
        return "WordbookStatus{" +
                "isNeedSync=" + isNeedSync +
                ", bookType=" + bookType +
                ", bookId=" + bookId +
                '}';
    }
}
