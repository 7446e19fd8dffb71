/*
 * Contract between the idiom list presenter and its screen: deliver rows, toggle loading, and
 * report paging values.
 */
package app.chinese.booklist;

import cn.lanlavo.international.modules.learnword.chinese.m.ChineseIdiomModel;

import java.util.ArrayList;

public interface IdiomListView {
    void showList(ArrayList<ChineseIdiomModel> list);

    void setLoadingState(boolean loading);

    int getPageSize();

    int getTotal();

    int getPage();
}
