/*
 * Progress-capable view that displays one word model and reports the word text.
 */
package app.chinese.booklist;

import cn.lanlavo.international.modules.learnword.chinese.m.ChineseWordModel;

public interface WordDetailView extends ProgressView {
    void showWord(ChineseWordModel word);

    String getWordText();
}
