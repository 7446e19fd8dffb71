/*
 * Int codes that choose what a reset clears: the word book only, the progress only, or both. The
 * class holds no instance state.
 */
package com.lanlavo.sdk.printer.entity.wordcard;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

public class WordbookResetType extends BaseEntity {
    //只重置单词本但不重置进度
    public static final int WORDBOOK = 0;
    //只重置进度但不重置单词本
    public static final int PROGRESS = 1;
    //同时重置单词本及进度
    public static final int BOTH = 2;
}
