/*
 * View contract that receives one word model and supplies the queried text and type.
 */
package app.chinese.booklist;

import cn.lanlavo.international.modules.learnword.chinese.m.ChineseWordModel;

public interface ChineseWordView extends ProgressView {
    void showWord(ChineseWordModel word);

    String getWordText();

    String getType();
}
