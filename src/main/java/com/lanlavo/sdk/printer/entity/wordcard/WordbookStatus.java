/*
 * Describes a study session for one word book: the book's id and type, the study mode, the number
 * of words, and three flags for bundled phrases, synonyms and examples. setWordNum clamps the
 * count by whatever studyMode holds when it runs, so setStudyMode must be called first. Changing
 * the mode later does not clamp the stored count again.
 */
package com.lanlavo.sdk.printer.entity.wordcard;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

public class WordbookStatus extends BaseEntity {
    //学习模式  0多遍刷新模式  1艾宾浩斯记忆模式
    public static final int STUDYMODE_MANYBRUSH = 0;
    public static final int STUDYMODE_EBBINGHAUS = 1;

    //学习模式  0多遍刷新模式  1艾宾浩斯记忆模式
    private int studyMode;
    //本次学习的单词数量
    private int wordNum;
    //查询单词本的类型
    private int bookType;
    //单词本id
    private long bookId;
    //是否需要自带词组
    private boolean isNeedPhrase;
    //是否需要自带近义词
    private boolean isNeedSynonym;
    //是否需要自带例句
    private boolean isNeedExample;

    public long getBookId() {
        return bookId;
    }

    public int getBookType() {
        return bookType;
    }

    public int getStudyMode() {
        return studyMode;
    }

    public int getWordNum() {
        return wordNum;
    }

    public boolean isNeedExample() {
        return isNeedExample;
    }

    public boolean isNeedPhrase() {
        return isNeedPhrase;
    }

    public boolean isNeedSynonym() {
        return isNeedSynonym;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public void setNeedExample(boolean needExample) {
        isNeedExample = needExample;
    }

    public void setNeedPhrase(boolean needPhrase) {
        isNeedPhrase = needPhrase;
    }

    public void setNeedSynonym(boolean needSynonym) {
        isNeedSynonym = needSynonym;
    }

    /**
     * Stores the mode without touching wordNum, so a count set earlier keeps the bounds of the
     * mode that was current then.
     */
    public void setStudyMode(int studyMode) {
        this.studyMode = studyMode;
    }

    /**
     * Bounds are 5..50 for STUDYMODE_MANYBRUSH and 5..300 for STUDYMODE_EBBINGHAUS. For example,
     * 60 becomes 50 in mode 0 but stays 60 in mode 1, and 2 becomes 5 in either mode. Any other
     * studyMode value matches no case, so the count is stored unclamped, even if it is zero or
     * negative.
     */
    public void setWordNum(int wordNum) {
        switch (studyMode) {
            case STUDYMODE_MANYBRUSH:
                if (wordNum < 5) {
                    wordNum = 5;
                }
                if (wordNum > 50) {
                    wordNum = 50;
                }
                break;
            case STUDYMODE_EBBINGHAUS:

                if (wordNum < 5) {
                    wordNum = 5;
                }
                if (wordNum > 300) {
                    wordNum = 300;
                }
                break;
        }
        this.wordNum = wordNum;
    }

    @Override
    public String toString() {
        return "WordbookStatus{" +
                "bookType=" + bookType +
                ", bookId=" + bookId +
                ", studyMode=" + studyMode +
                ", wordNum=" + wordNum +
                ", isNeedPhrase=" + isNeedPhrase +
                ", isNeedSynonym=" + isNeedSynonym +
                ", isNeedExample=" + isNeedExample +
                '}';
    }
}
